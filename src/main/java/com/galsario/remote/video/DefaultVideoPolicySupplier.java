/*
 * Picks one of three fixed VideoPolicy presets from two flags and an SDK level. The static helpers
 * read the canvas flag from the application's preferences at index 4 and pass it to a new supplier
 * through the chained setters. They then call build, which checks the canvas flag first, then the
 * SDK level, then the native-render flag. The SDK level is fixed when the supplier is constructed,
 * so the int constructor lets any level be tested.
 */
package com.galsario.remote.video;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.galsario.remote.AppComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implement of {@link VideoPolicySupplier}
 */
public class DefaultVideoPolicySupplier implements VideoPolicySupplier {
    private final Logger logger = LoggerFactory.getLogger("ST-VideoEngin");
    /**
     * Fixed at construction and compared with API 18 (JELLY_BEAN_MR2) in build.
     */
    private final int sdkVersion;
    private boolean ffmpegCanvas;
    private boolean nativeRender;

    public DefaultVideoPolicySupplier() {
        this(Build.VERSION.SDK_INT);
    }

    public DefaultVideoPolicySupplier(int version) {
        this.sdkVersion = version;
    }

    @NonNull
    public static VideoPolicy getVideoPolicy(Context context) {
        // Class.cast throws ClassCastException if the application object is not an AppComponent.
        final Context app = context.getApplicationContext();
        final boolean ffmpegCanvasEnable =
                (boolean)
                        AppComponent.class
                                .cast(app)
                                .getPreferences(null)
                                .get(4);

        return (new DefaultVideoPolicySupplier()).
                setFfmpegCanvas(ffmpegCanvasEnable).
                build();
    }

    @NonNull
    public static VideoPolicy getVideoPolicyForFlag(Context context, boolean nativeRenderEnable) {
        final Context app = context.getApplicationContext();
        final boolean ffmpegCanvasEnable =
                (boolean)
                        AppComponent.class
                                .cast(app)
                                .getPreferences(null)
                                .get(4);

        return (new DefaultVideoPolicySupplier()).
                setFfmpegCanvas(ffmpegCanvasEnable).
                setNativeRender(nativeRenderEnable).
                build();
    }

    @Override
    public VideoPolicy build() {
        final VideoPolicy policy;
        // Order of precedence: ffmpegCanvas true gives the canvas policy whatever the SDK or
        // nativeRender. With ffmpegCanvas false, SDK 17 gives the FFmpeg native policy even when
        // nativeRender is false. On SDK 18 and above, nativeRender true gives FFmpeg native and
        // false gives the hardware surface policy.
        if (ffmpegCanvas) {
            policy = VideoPolicy.ffmpegCanvasPolicy();
        } else if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            policy = VideoPolicy.ffmpegNativePolicy();
        } else {
            if (nativeRender) {
                policy = VideoPolicy.ffmpegNativePolicy();
            } else {
                policy = VideoPolicy.hwSurfacePolicy();
            }
        }
        logger.info("build new VideoPolicy:{}", policy);
        return policy;
    }

    /**
     * Set to enable the native render or not, only valid on Android 18+
     *
     * @return this
     * @see Build.VERSION_CODES#JELLY_BEAN_MR2
     */
    public DefaultVideoPolicySupplier setNativeRender(boolean enable) {
        this.nativeRender = enable;
        return this;
    }

    /**
     * Set to use FFMPEG+Canvas path or not
     *
     * @return this
     */
    public DefaultVideoPolicySupplier setFfmpegCanvas(boolean enable) {
        this.ffmpegCanvas = enable;
        return this;
    }
}
