/*
 * Declares a string-valued Checker Framework qualifier below TypeMarkerA, a sibling of
 * ValueAnnotationA; neither is a subtype of the other, and CompositeAnnotation lies beneath both.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@SubtypeOf(TypeMarkerA.class)
public @interface ValueAnnotationB {
    String[] value();
}
