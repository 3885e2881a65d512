/*
 * Marks a type or package with a required native support level, recorded in class files but not
 * read through runtime reflection.
 */
package torvario;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS) @Target({ElementType.TYPE, ElementType.PACKAGE})
public @interface NativeSupport {
    
    enum NativeSupportLevel { NATIVE_ONLY, FULL };
    
    NativeSupportLevel value();
    
}
