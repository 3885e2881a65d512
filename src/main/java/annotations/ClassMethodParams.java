/*
 * Declares a Checker Framework qualifier directly below TypeMarkerB whose three array elements
 * record class names, method names and integer params; ClassMethodAnnotation names it as
 * supertype.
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
@SubtypeOf(TypeMarkerB.class)
public @interface ClassMethodParams {
    String[] className();

    String[] methodName();

    int[] params();
}
