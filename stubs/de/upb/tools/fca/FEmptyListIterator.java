// Stand-in for the model generator's runtime library, which no registry serves.
package de.upb.tools.fca;

import java.util.Collections;
import java.util.ListIterator;

/**
 * The iterator of an ordered to-many link that holds nothing yet.
 */
public class FEmptyListIterator
{
   public static <E> ListIterator<E> get()
   {
      return Collections.emptyListIterator();
   }
}
