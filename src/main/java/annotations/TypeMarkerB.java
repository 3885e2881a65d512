package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import v9.f0_2;
import v9.g0_2;
import v9.h_2;
import v9.i0_2;
import v9.q_2;

/**
 * Takes no values. Like TypeMarkerA, it is kept at runtime and limited to type uses and type
 * parameters.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@f0_2({})
@g0_2({i0_2.EXPLICIT_LOWER_BOUND, i0_2.EXPLICIT_UPPER_BOUND})
@h_2
@q_2
public @interface TypeMarkerB {
}
