// Stand-in for the model generator's runtime library, which no registry serves.
package de.upb.tools.fca;

import java.util.Collections;
import java.util.Iterator;

/**
 * The iterator of a to-many link that holds nothing yet.
 */
public class FEmptyIterator
{
   public static <E> Iterator<E> get()
   {
      return Collections.emptyIterator();
   }
}
