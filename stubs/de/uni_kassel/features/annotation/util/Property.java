// Stand-in for the model generator's runtime library, which no registry serves.
package de.uni_kassel.features.annotation.util;

import de.uni_kassel.features.ReferenceHandler.Adornment;
import de.uni_kassel.features.ReferenceHandler.ReferenceKind;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field as a property or link, and its accessors as belonging to it. A link names its
 * partner, the property on the other side.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Property
{
   String name();

   String partner() default "";

   ReferenceKind kind() default ReferenceKind.ATTRIBUTE;

   Adornment adornment() default Adornment.NONE;
}
