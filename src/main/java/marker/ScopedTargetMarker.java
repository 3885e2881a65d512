/*
 * Marks types, fields, methods and constructors; the AndroidX Experimental meta-annotation makes
 * it an opt-in marker.
 */
package marker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@androidx.annotation.experimental.Experimental
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface ScopedTargetMarker {
}
