/*
 * Meta-annotation, readable at run time, that links a qualifier to the quantity annotation it
 * measures and to an optional prefix, which is unscaled by default.
 */
package app.annotation2;

import java.lang.annotation.Annotation;
import org.checkerframework.checker.units.qual.Prefix;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import org.checkerframework.checker.units.qual.Prefix;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface UnitOf {
    Prefix prefix() default Prefix.one;
    Class<? extends Annotation> quantity();
}
