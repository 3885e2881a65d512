/*
 * The same strings as GpuTypes minus macOS. SOFTWARE and SOFTWARE_ALT share one value, and the
 * annotation exists only in source.
 */
package g5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface GpuVendorKinds {
    /**
     *  @see GpuVendorKinds
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface GpuVendorKindsDef {
    }

    String SOFTWARE = "Software";
    String NVIDIA = "nVidia";
    String AMD = "AMD";
    String INTEL = "Intel";
    String OTHER = "Other";

    String SOFTWARE_ALT = "Software";
    String HARDWARE = "Hardware";
}
