package typeannotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import v9.e_2;
import v9.f0_2;
import v9.g0_2;
import v9.i0_2;

/**
 * Usable on any type use or type parameter, and visible at runtime through reflection.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@e_2(i0_2.LOWER_BOUND)
@f0_2(NonNullType.class)
@g0_2({
    i0_2.EXPLICIT_LOWER_BOUND,
    i0_2.EXPLICIT_UPPER_BOUND
})
public @interface BoundedType {}
