package torvario;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation using which it is possible to store additional information on the iteration type
 * of a local variable.
 *
 */
@Retention(RetentionPolicy.SOURCE) @Target(ElementType.LOCAL_VARIABLE)
public @interface IterationHint {
    /**
     * Iteration type enumeration.
     */
    enum IterationType {
        JAVA_ITERATOR, FAST_ENUMERATION
    };
    
    /**
     * Required, since there is no default. SOURCE retention keeps it out of the class file, so
     * only source-level tools can read it.
     */
    IterationType value();    
}
