/*
 * Rendering backend labels as plain strings. Each value is a spaced, capitalised phrase such as
 * "D3D with RGB", so any string comparison must use the exact text, including case and spaces.
 */
package g5;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface RenderBackends {
    /**
      * @see g5.RenderBackends
      */
    @Retention(RetentionPolicy.SOURCE)
    @interface RenderBackendsDef {
    }

    String D3D_RGB = "D3D with RGB";
    String D3D_YUV = "D3D with YUV";
    String SDL_RGB = "SDL with RGB";
    String SDL_YUV = "SDL with YUV";
    String SOFTWARE = "Software";
    String OPTIMIZED = "Optimized";
    String SURFACE = "Surface";
    String NATIVE = "Native";
    String CANVAS = "Canvas";
}
