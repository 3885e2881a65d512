/*
 * Integer code constants: NONE is 0, and the others fall in the 100, 200 and 300 ranges. The
 * nested annotation is empty and kept only in source.
 */
package g5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ChannelCodes {
    @Retention(RetentionPolicy.SOURCE)
    @interface ChannelCodesDef {

    }

    int NONE = 0;
    int CODE_101 = 101;
    int CODE_102 = 102;
    int CODE_201 = 201;
    int CODE_202 = 202;
    int CODE_300 = 300;
    int CODE_301 = 301;
    int CODE_302 = 302;
    int CODE_303 = 303;
    int CODE_304 = 304;
}
