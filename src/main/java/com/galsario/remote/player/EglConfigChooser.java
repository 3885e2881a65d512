/*
 * Picks an EGL configuration for a GLSurfaceView in two passes. eglChooseConfig is called once
 * with a null array only to count the configs that meet a fixed spec (at least 4 bits each for
 * red, green and blue, plus the renderable type), then again to fill an array of that size.
 * findMatchingConfig then scans those candidates for the first whose depth and stencil reach the
 * constructor minimums and whose red, green, blue and alpha sizes equal the requested ones
 * exactly. The logging helpers print every attribute of a config by name.
 */
package com.galsario.remote.player;

import android.opengl.GLSurfaceView;

import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
    private final static Logger LOGGER = LoggerFactory.getLogger("ST-View");

    /**
     * Read once when configSpec is built, so changing it later does not alter the spec.
     */
    private static int bufferSize = 4;
    /**
     * Attribute/value pairs ended by EGL_NONE and shared by all instances; only the RGB minimums
     * and the renderable type filter here, while depth, stencil and alpha are left to
     * findMatchingConfig.
     */
    private static int configSpec[] = new int[]{
            EGL10.EGL_RED_SIZE, bufferSize,
            EGL10.EGL_GREEN_SIZE, bufferSize,
            EGL10.EGL_BLUE_SIZE, bufferSize,
            EGL10.EGL_RENDERABLE_TYPE, 4, // EGL_OPENGL_ES2_BIT
            EGL10.EGL_NONE
    };

    /**
     * Colour and alpha sizes must be matched exactly, while depth and stencil are minimums.
     */
    protected int red;
    protected int green;
    protected int blue;
    protected int alpha;
    protected int minDepth;
    protected int minStencil;

    /**
     * Scratch out-parameter reused by every getConfigAttrib call, so one instance must not be
     * queried from two threads at once.
     */
    private int[] valueBuffer = new int[1];

    public EglConfigChooser(int r, int g, int b, int a, int d, int s) {
        red = r;
        green = g;
        blue = b;
        alpha = a;
        minDepth = d;
        minStencil = s;
    }

    private int getConfigAttrib(EGL10 egl,
                                EGLDisplay display,
                                EGLConfig config,
                                int attribute,
                                int defaultValue) {

        // Falls back to defaultValue when EGL cannot report the attribute; findMatchingConfig
        // passes 0, so an unreadable size passes only a depth or stencil minimum of 0 or less, or
        // an exact colour request of 0.
        if (egl.eglGetConfigAttrib(display, config, attribute, valueBuffer)) {
            return valueBuffer[0];
        }
        return defaultValue;
    }

    private void logConfig(EGL10 egl, EGLDisplay display, EGLConfig config) {
        // Kept index-aligned with names below, so adding an attribute means adding its name at the
        // same position.
        int[] attributes = new int[]{
                EGL10.EGL_BUFFER_SIZE,
                EGL10.EGL_ALPHA_SIZE,
                EGL10.EGL_BLUE_SIZE,
                EGL10.EGL_GREEN_SIZE,
                EGL10.EGL_RED_SIZE,
                EGL10.EGL_DEPTH_SIZE,
                EGL10.EGL_STENCIL_SIZE,
                EGL10.EGL_CONFIG_CAVEAT,
                EGL10.EGL_CONFIG_ID,
                EGL10.EGL_LEVEL,
                EGL10.EGL_MAX_PBUFFER_HEIGHT,
                EGL10.EGL_MAX_PBUFFER_PIXELS,
                EGL10.EGL_MAX_PBUFFER_WIDTH,
                EGL10.EGL_NATIVE_RENDERABLE,
                EGL10.EGL_NATIVE_VISUAL_ID,
                EGL10.EGL_NATIVE_VISUAL_TYPE,
                0x3030, // EGL_PRESERVED_RESOURCES, which this SDK no longer declares
                EGL10.EGL_SAMPLES,
                EGL10.EGL_SAMPLE_BUFFERS,
                EGL10.EGL_SURFACE_TYPE,
                EGL10.EGL_TRANSPARENT_TYPE,
                EGL10.EGL_TRANSPARENT_RED_VALUE,
                EGL10.EGL_TRANSPARENT_GREEN_VALUE,
                EGL10.EGL_TRANSPARENT_BLUE_VALUE,
                0x3039, // EGL_BIND_TO_TEXTURE_RGB
                0x303A, // EGL_BIND_TO_TEXTURE_RGBA
                0x303B, // EGL_MIN_SWAP_INTERVAL
                0x303C, // EGL_MAX_SWAP_INTERVAL
                EGL10.EGL_LUMINANCE_SIZE,
                EGL10.EGL_ALPHA_MASK_SIZE,
                EGL10.EGL_COLOR_BUFFER_TYPE,
                EGL10.EGL_RENDERABLE_TYPE,
                0x3042 // EGL_CONFORMANT
        };
        String[] names = new String[]{
                "EGL_BUFFER_SIZE",
                "EGL_ALPHA_SIZE",
                "EGL_BLUE_SIZE",
                "EGL_GREEN_SIZE",
                "EGL_RED_SIZE",
                "EGL_DEPTH_SIZE",
                "EGL_STENCIL_SIZE",
                "EGL_CONFIG_CAVEAT",
                "EGL_CONFIG_ID",
                "EGL_LEVEL",
                "EGL_MAX_PBUFFER_HEIGHT",
                "EGL_MAX_PBUFFER_PIXELS",
                "EGL_MAX_PBUFFER_WIDTH",
                "EGL_NATIVE_RENDERABLE",
                "EGL_NATIVE_VISUAL_ID",
                "EGL_NATIVE_VISUAL_TYPE",
                "EGL_PRESERVED_RESOURCES",
                "EGL_SAMPLES",
                "EGL_SAMPLE_BUFFERS",
                "EGL_SURFACE_TYPE",
                "EGL_TRANSPARENT_TYPE",
                "EGL_TRANSPARENT_RED_VALUE",
                "EGL_TRANSPARENT_GREEN_VALUE",
                "EGL_TRANSPARENT_BLUE_VALUE",
                "EGL_BIND_TO_TEXTURE_RGB",
                "EGL_BIND_TO_TEXTURE_RGBA",
                "EGL_MIN_SWAP_INTERVAL",
                "EGL_MAX_SWAP_INTERVAL",
                "EGL_LUMINANCE_SIZE",
                "EGL_ALPHA_MASK_SIZE",
                "EGL_COLOR_BUFFER_TYPE",
                "EGL_RENDERABLE_TYPE",
                "EGL_CONFORMANT"
        };
        int[] value = new int[1];
        for (int i = 0; i < attributes.length; i++) {
            int attribute = attributes[i];
            String name = names[i];
            if (egl.eglGetConfigAttrib(display, config, attribute, value)) {
                LOGGER.info(String.format(Locale.US, "  %s: %d\n", name, value[0]));
            } else {
                // After a failed query the pending EGL error is drained by calling eglGetError
                // until it reports EGL_SUCCESS, so it cannot surface on a later EGL call.
                while (egl.eglGetError() != EGL10.EGL_SUCCESS) {
                    ;
                }
            }
        }
    }

    /**
     * Logs the count and then each config's attributes, numbered from 0.
     */
    private void logConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        int numConfigs = configs.length;
        LOGGER.info(String.format(Locale.US, "%d configurations", numConfigs));
        for (int i = 0; i < numConfigs; i++) {
            LOGGER.info(String.format(Locale.US, "Configuration %d:\n", i));
            logConfig(egl, display, configs[i]);
        }
    }


    /**
     * Depth and stencil are checked first, so colour sizes are read only for configs that pass
     * them. Example: a chooser for (8,8,8,0,16,0) skips a config reporting 8/8/8/8 with depth 24,
     * since alpha 8 is not 0, and returns an 8/8/8/0 config with depth 16. Returns null when
     * nothing matches.
     */
    public EGLConfig findMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        for (EGLConfig config : configs) {
            int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
            if ((d >= minDepth) && (s >= minStencil)) {
                int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                if ((r == red) && (g == green) && (b == blue) && (a == alpha)) {
                    return config;
                }
            }
        }
        return null;
    }


    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] num_config = new int[1];
        // Passes a null array and size 0 only to learn how many configs match configSpec.
        egl.eglChooseConfig(display, configSpec, null, 0, num_config);

        int numConfigs = num_config[0];
        // An empty match set throws here, whereas a non-empty set with no exact match returns null
        // below.
        if (numConfigs <= 0) {
            throw new IllegalArgumentException(
                    "No configs match configSpec");
        }

        EGLConfig[] configs = new EGLConfig[numConfigs];

        // The second call fills an array sized from the first count.
        egl.eglChooseConfig(display, configSpec,
                configs, numConfigs, num_config);

        // A null from the scan is returned to the caller as is.
        return findMatchingConfig(egl, display, configs);

    }
}
