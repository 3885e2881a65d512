/*
 * Runtime-retained annotation that records one class object as its value.
 */
package app.annotation2;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeOf {

    Class<?> value();

}
