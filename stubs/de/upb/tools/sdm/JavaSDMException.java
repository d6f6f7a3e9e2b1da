// Stand-in for the model generator's runtime library, which no registry serves.
package de.upb.tools.sdm;

/**
 * Thrown when a pattern does not match. The causes of the candidates that were tried before are
 * kept as suppressed exceptions, so a printed stack trace shows every one of them.
 */
public class JavaSDMException extends RuntimeException
{
   public JavaSDMException(String message)
   {
      super(message);
   }
}
