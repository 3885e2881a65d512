/*
 * Plain marker for types, fields, methods and constructors, kept with default class-file
 * retention.
 */
package marker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface TargetMarker {
}
