package app.annotation2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Readable at run time; applies only to type uses and type parameters, with an empty v9.f0_2 list.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@v9.e_2(v9.i0_2.LOWER_BOUND)
@v9.g0_2({v9.i0_2.EXPLICIT_LOWER_BOUND, v9.i0_2.EXPLICIT_UPPER_BOUND})
@v9.f0_2({})
public @interface WildcardBoundType {
}
