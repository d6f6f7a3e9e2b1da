// Stand-in for the model generator's runtime library, which no registry serves.
package de.uni_kassel.features;

/**
 * Holds the kinds of property and link that the model's classes name in their Property
 * annotations.
 */
public interface ReferenceHandler
{
   enum ReferenceKind
   {
      ATTRIBUTE, TO_ONE, TO_MANY
   }

   enum Adornment
   {
      NONE
   }
}
