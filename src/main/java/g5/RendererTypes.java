/*
 * Renderer type labels as plain strings. "Optimized", "Hardware" and "Software" also appear as
 * values in RenderBackends or GpuTypes, so a bare string does not show which set it came from.
 */
package g5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface RendererTypes {
    /**
      * @see g5.RendererTypes
      */
    @Retention(RetentionPolicy.SOURCE)
    @interface RendererTypesDef {
    }

    String OTHER = "Other";
    String ZEBRA = "Zebra";
    String KNOX = "Knox";
    String MEDIA_PROJECTION = "Media Projection";
    String PLATFORM = "Platform";
    String OPTIMIZED = "Optimized";
    String HARDWARE = "Hardware";
    String SOFTWARE = "Software";
}
