/*
 * String constants for GPU kinds. SOFTWARE and SOFTWARE_ALT hold identical text, so a string match
 * on "Software" fits either one. MACOS does not appear in GpuVendorKinds.
 */
package g5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface GpuTypes {
    /**
      * @see g5.GpuTypes
      */
    @Retention(RetentionPolicy.SOURCE)
    @interface GpuTypesDef {
    }

    String SOFTWARE = "Software";
    String NVIDIA = "nVidia";
    String AMD = "AMD";
    String INTEL = "Intel";
    String MACOS = "macOS";
    String OTHER = "Other";

    String SOFTWARE_ALT = "Software";
    String HARDWARE = "Hardware";
}
