package typeannotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import v9.f0_2;
import v9.h_2;
import v9.q_2;

/**
 * Runtime-retained, so reflection can see it on type uses and type parameters.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@f0_2({})
@h_2
@q_2
public @interface TypeQualifierDefault {}
