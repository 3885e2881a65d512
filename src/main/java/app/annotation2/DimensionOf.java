/*
 * Declares a runtime-visible type qualifier that sits below Dimension in the Checker Framework
 * hierarchy and carries a unit prefix.
 */
package app.annotation2;

import org.checkerframework.checker.units.qual.Prefix;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import org.checkerframework.checker.units.qual.Prefix;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@org.checkerframework.framework.qual.SubtypeOf(Dimension.class)
public @interface DimensionOf {
    // Defaults to Prefix.one, so the bare annotation means no scaling.
    Prefix value() default Prefix.one;
}
