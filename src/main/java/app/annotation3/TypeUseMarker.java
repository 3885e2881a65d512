/*
 * Checker Framework type qualifier for type uses and type parameters, applied by default wherever
 * its hierarchy has no written qualifier, hidden in diagnostics, and discarded after compilation.
 */
package app.annotation3;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.InvisibleQualifier;

@Documented
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@DefaultQualifierInHierarchy
@Retention(RetentionPolicy.SOURCE)
@SubtypeOf({
})
@InvisibleQualifier
public @interface TypeUseMarker {
}
