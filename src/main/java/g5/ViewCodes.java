/*
 * View code constants: NONE is 0, followed by seven consecutive codes from 101 to 107. The nested
 * annotation is empty and discarded by the compiler.
 */
package g5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ViewCodes {
    @Retention(RetentionPolicy.SOURCE)
    @interface ViewCodesDef {

    }

    int NONE = 0;
    int CODE_101 = 101;
    int CODE_102 = 102;
    int CODE_103 = 103;
    int CODE_104 = 104;
    int CODE_105 = 105;
    int CODE_106 = 106;
    int CODE_107 = 107;
}
