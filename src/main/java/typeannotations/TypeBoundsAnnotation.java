package typeannotations;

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
 * Annotation to be applied to type parameters and to
 * type references.
 *
 */
@Documented @Retention(RetentionPolicy.RUNTIME) @Target({ ElementType.TYPE_USE, ElementType.TYPE_PARAMETER })
@e_2(value = i0_2.LOWER_BOUND)
@g0_2({ i0_2.EXPLICIT_LOWER_BOUND, i0_2.EXPLICIT_UPPER_BOUND })
@f0_2(value = TypeUseAnnotation.class) 
public @interface TypeBoundsAnnotation {
    
}
