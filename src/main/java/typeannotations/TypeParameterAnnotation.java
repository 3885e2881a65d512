package typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import v9.f0_2;
import v9.h_2;

/**
 * An annotation used in order to annotate type references or type parameters.
 *
 */
@Documented @Retention(RetentionPolicy.RUNTIME) @Target({ ElementType.TYPE_USE, ElementType.TYPE_PARAMETER })
@h_2 @f0_2(value = {  })
public @interface TypeParameterAnnotation {
    
}
