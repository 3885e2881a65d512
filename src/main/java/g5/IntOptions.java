/*
 * Annotation allowed only on other annotations and discarded after compilation. It holds an int
 * list, empty by default, and two flags that default to false.
 */
package g5;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.ANNOTATION_TYPE})
public @interface IntOptions {
    int[] value() default {};

    boolean open() default false;

    boolean flag() default false;
}
