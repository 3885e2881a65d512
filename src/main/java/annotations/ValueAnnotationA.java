package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import v9.f0_2;

/**
 * Kept at runtime so it can be read by reflection; it applies only to type uses and type
 * parameters.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@f0_2(TypeMarkerA.class)
public @interface ValueAnnotationA {
    // Required, because no default is given.
    String[] value();
}
