package app.annotation3;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import v9.f0_2;
import v9.h_2;
import v9.q_2;

/**
 * SOURCE retention: the compiler drops this marker, so class files and reflection never see it.
 */
@Documented
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@h_2
@Retention(RetentionPolicy.SOURCE)
@f0_2({
})
@q_2
public @interface TypeUseMarker {
}
