/*
 * Declares a marker annotation with no members that stays readable through reflection at runtime
 * and carries MetaAnnotation.
 */
package app.annotation;

import app.meta.MetaAnnotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@MetaAnnotation
public @interface MarkerAnnotation {
}
