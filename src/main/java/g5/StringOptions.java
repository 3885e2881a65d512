/*
 * Source-only annotation for annotation types. It holds a string list, empty by default, and an
 * open flag, but no flag member unlike IntOptions.
 */
package g5;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.ANNOTATION_TYPE})
public @interface StringOptions {
    String[] value() default {};

    boolean open() default false;
}
