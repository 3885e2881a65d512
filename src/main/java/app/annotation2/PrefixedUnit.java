/*
 * Declares a runtime-visible type qualifier below Unit that records a unit prefix.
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
@org.checkerframework.framework.qual.SubtypeOf(Unit.class)
public @interface PrefixedUnit {
    // Prefix.one is the default, so writing the bare annotation leaves the unit unscaled.
    Prefix value() default Prefix.one;
}
