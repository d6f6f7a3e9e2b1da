// Stand-in for the model generator's runtime library, which no registry serves.
package de.upb.tools.fca;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * The list that holds an ordered to-many link, with the look-ups its accessors call.
 */
public class FLinkedList<E> extends LinkedList<E>
{
   /**
    * Walks a copy, so that a caller may unlink what it walks over, as every removeAllFrom does.
    */
   @Override
   public ListIterator<E> listIterator(int index)
   {
      return new LinkedList<E>(this).listIterator(index);
   }

   /**
    * The first index of o at or after from, or -1.
    */
   public int indexOf(Object o, int from)
   {
      for (int i = Math.max(0, from); i < size(); i++)
      {
         if (o == null ? get(i) == null : o.equals(get(i)))
         {
            return i;
         }
      }
      return -1;
   }

   /**
    * The last index of o at or before from, or -1.
    */
   public int lastIndexOf(Object o, int from)
   {
      for (int i = Math.min(from, size() - 1); i >= 0; i--)
      {
         if (o == null ? get(i) == null : o.equals(get(i)))
         {
            return i;
         }
      }
      return -1;
   }

   /**
    * True when both are held and left stands before right.
    */
   public boolean isBefore(E left, E right)
   {
      int leftIndex = indexOf(left);
      int rightIndex = indexOf(right);
      return leftIndex > -1 && rightIndex > -1 && leftIndex < rightIndex;
   }

   /**
    * True when both are held and left stands after right.
    */
   public boolean isAfter(E left, E right)
   {
      return isBefore(right, left);
   }

   public E getNextOf(E o)
   {
      return getNextOf(o, 1);
   }

   /**
    * The element offset places after o, or null when o is not held or the list ends before.
    */
   public E getNextOf(E o, int offset)
   {
      int index = indexOf(o);
      if (index < 0 || index + offset < 0 || index + offset >= size())
      {
         return null;
      }
      return get(index + offset);
   }

   public E getPreviousOf(E o)
   {
      return getNextOf(o, -1);
   }

   public E getPreviousOf(E o, int offset)
   {
      return getNextOf(o, -offset);
   }
}
