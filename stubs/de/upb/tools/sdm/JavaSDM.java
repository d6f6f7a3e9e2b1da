// Stand-in for the model generator's runtime library, which no registry serves.
package de.upb.tools.sdm;

import java.util.List;

/**
 * The checks that the model's patterns are made of.
 */
public class JavaSDM
{
   public static void ensure(boolean condition)
   {
      ensure(condition, null);
   }

   public static void ensure(boolean condition, String message)
   {
      if (!condition)
      {
         throw new JavaSDMException(message);
      }
   }

   /**
    * Throws with the message, carrying each recorded cause.
    */
   public static void ensure(boolean condition, String message, List<JavaSDMException> causes)
   {
      if (!condition)
      {
         JavaSDMException exception = new JavaSDMException(message);
         for (JavaSDMException cause : causes)
         {
            exception.addSuppressed(cause);
         }
         throw exception;
      }
   }

   /**
    * Compares like String.compareTo; null comes before any string and equals null.
    */
   public static int stringCompare(String left, String right)
   {
      if (left == null)
      {
         return right == null ? 0 : -1;
      }
      return right == null ? 1 : left.compareTo(right);
   }
}
