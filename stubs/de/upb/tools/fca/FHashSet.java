// Stand-in for the model generator's runtime library, which no registry serves.
package de.upb.tools.fca;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The set that holds an unordered to-many link.
 */
public class FHashSet<E> extends HashSet<E>
{
   /**
    * Walks a copy, so that a caller may unlink what it walks over, as every removeAllFrom does.
    */
   @Override
   public Iterator<E> iterator()
   {
      List<E> copy = new ArrayList<E>(size());
      for (Iterator<E> iter = super.iterator(); iter.hasNext();)
      {
         copy.add(iter.next());
      }
      return copy.iterator();
   }
}
