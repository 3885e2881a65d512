/*
 * Holds string constants for product lines, platforms and other product names, grouped between
 * annotation declarations with source retention, which the compiler discards and so leave nothing
 * in class files. The ProductCode enum repeats one group as enum values.
 */
package netstatus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ProductTypes {
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetentionA {
    }

    /**
     * The values mix lower and upper case, so string comparisons must use the exact value, such as
     * browser against SRC.
     */
    public static final String BROWSER = "browser";
    public static final String SRC = "SRC";
    public static final String SRS = "SRS";
    public static final String SMC = "SMC";
    public static final String SMX = "SMX";
    public static final String ACE = "ACE";
    /**
     * The constant's name and its value differ, so code comparing strings must use the value.
     */
    public static final String PRODUCT_V2 = "galsario2";
    public static final String BUSINESS = "business";

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetentionB {
    }

    public static final String STP = "STP";
    public static final String STB = "STB";
    public static final String STE = "STE";
    public static final String STA = "STA";
    public static final String STV = "STV";
    public static final String WB2 = "WB2";
    public static final String SOS = "SOS";
    public static final String RMM = "RMM";

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetentionC {
    }

    /**
     * Values are case-sensitive and mixed case, for example iOS and winRT; equals against iPhone
     * fails for iphone.
     */
    public static final String IOS = "iOS";
    public static final String IPAD = "iPad";
    public static final String IPHONE = "iPhone";
    public static final String MAC = "mac";
    public static final String ANDROID = "android";
    public static final String WIN8 = "win8";
    public static final String WINRT = "winRT";
    public static final String WIN = "win";

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetentionD {
    }

    public static final String LINUX = "linux";
    public static final String BB = "bb";
    public static final String CHROME = "chrome";

    /**
     * The product lines above as values, for parsing a product line by name.
     */
    public enum ProductCode {
        /**
         * Each constant name here matches a string value above exactly, so
         * ProductCode.valueOf(STP) yields ProductCode.STP; any other string makes valueOf throw
         * IllegalArgumentException.
         */
        STP, STB, STE, STA, STV, WB2, SOS, RMM
    }
}
