/*
 * Declares a runtime-visible type qualifier for type uses and type parameters that sits directly
 * below NullableType in the Checker Framework hierarchy.
 */
package app.annotation2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@org.checkerframework.framework.qual.SubtypeOf(NullableType.class)
public @interface NonNullType {
}
