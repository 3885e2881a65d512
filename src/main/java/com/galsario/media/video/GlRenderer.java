/*
 * Renders camera or decoder frames that arrive on an input Surface onto one or more output
 * Surfaces with EGL14 and OpenGL ES 1.x, doing all EGL and GL work on a dedicated "render"
 * HandlerThread. The constructor posts EGL display setup and config selection, start() creates the
 * context, and attachSurface wraps each output in an EGL window surface. The first output with a
 * live context creates the input side: an external OES texture, a SurfaceTexture on it, the input
 * Surface handed to the pipeline, and a vertex buffer for the current rotation. Each new input
 * frame is then drawn into every output whose callback reports ready, while requestDraw draws one
 * output on demand. The input side is built only when width and height are nonzero, so setSize
 * must be posted before the attach or start that creates it.
 */
package com.galsario.media.video;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES10;
import android.opengl.GLES11;
import android.opengl.GLES11Ext;
import android.opengl.GLException;
import android.opengl.GLUtils;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import solbera.EglDiagnostics;

/**
 * Public methods mostly post runnables to renderHandler, so they return before the work is done;
 * fields such as outputSurfaces, eglContext and the texture ids are changed inside those
 * runnables, which run one at a time in posting order.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class GlRenderer extends Pipeline.BaseRenderer {
    private static final Logger logger = LoggerFactory.getLogger("ST-Media");

    /**
     * These three flags are read inside posted runnables: the EGL ones once during the
     * constructor's init runnable, the GL one each time the input side is set up, so they must be
     * set before those points to have any effect.
     */
    public static boolean debugEglExtensions = false;
    public static boolean debugEglConfigs = false;
    public static boolean debugGlExtensions = false;

    // EGL_RECORDABLE_ANDROID
    private static final int RECORDABLE_KEY = 0x3142;
    // The Handler that run GL operation
    private final Handler renderHandler;

    /**
     * Size of the input buffers given to SurfaceTexture.setDefaultBufferSize; both stay 0 until
     * setSize runs, and setupInputSurface refuses to run while either is 0.
     */
    private int width;
    private int height;
    /**
     * Rotation in degrees, starting at 0; it is kept even while no vertex buffer exists and is
     * applied when setupInputSurface creates one.
     */
    private int rotation;

    /**
     * Keyed by the caller's Surface so detachSurface and requestDraw can find the matching EGL
     * window surface; a HashMap is enough because it is used from runnables on the render thread.
     */
    private final Map<Surface, OutputSurface> outputSurfaces = new HashMap<>();
    private Surface inputSurface;
    private SurfaceTexture surfaceTexture;
    /**
     * Zero means the GL name has not been generated yet; updateVertices does nothing while
     * bufferId is 0.
     */
    private int bufferId;
    private int textureId;

    /**
     * Stays null until the constructor's init runnable picks a config; start() skips context
     * creation while it is null.
     */
    private EGLConfig eglConfig;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;

    /**
     * Refilled from SurfaceTexture.getTransformMatrix on every frame and loaded as the GL texture
     * matrix in drawFrame, so sampling follows the producer's orientation and crop.
     */
    private final float[] textureMatrix = new float[16];

    /**
     * Read once in the constructor's init runnable, so assigning a different chooser has no effect
     * once that runnable has run.
     */
    public ConfigChooser configChooser = new RecordableConfigChooser();

    /**
     * Asks for an 8-bit RGBA config that can render OpenGL ES 1.x into window surfaces, as key and
     * value pairs ending with EGL_NONE.
     */
    public static class SimpleConfigChooser implements ConfigChooser {
        @Override
        public int[] getConfigAttributes() {
            logger.trace("");

            return new int[]{
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
                    EGL14.EGL_NONE
            };
        }
    }

    /**
     * Same request as SimpleConfigChooser plus the recordable flag set to 1, which asks for a
     * config whose window surfaces can also be Android recording surfaces such as encoder inputs.
     */
    public static class RecordableConfigChooser implements ConfigChooser {
        @Override
        public int[] getConfigAttributes() {
            logger.trace("");

            return new int[]{
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
                    RECORDABLE_KEY, 1,
                    EGL14.EGL_NONE
            };
        }
    }

    /**
     * Supplies the attribute list passed to eglChooseConfig: alternating key and value entries
     * ending with EGL_NONE.
     */
    public interface ConfigChooser {
        int[] getConfigAttributes();
    }

    /**
     * Wraps one output Surface in an EGL window surface and caches the width and height it had
     * when created; drawFrame uses that cached size as the viewport.
     */
    private static class OutputSurface implements Closeable {
        private final FrameCallback callback;
        private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
        private final EGLDisplay eglDisplay;
        private final int width;
        private final int height;

        /**
         * Creates the window surface with an empty attribute list, then queries EGL_WIDTH into
         * res[0] and EGL_HEIGHT into res[1]; either query failing throws GLException, so a
         * constructed instance always carries the queried size.
         */
        public OutputSurface(@NonNull EGLDisplay eglDisplay,
                             @NonNull EGLConfig eglConfig,
                             @NonNull Surface outputSurface,
                             @Nullable FrameCallback outputCallback) {
            logger.trace("0x{} eglDisplay:{} eglConfig:{} surface:{} cb:{}",
                    Integer.toHexString(hashCode()),
                    eglDisplay, eglConfig, outputSurface, outputCallback);
            eglSurface = EGL14.eglCreateWindowSurface(
                    eglDisplay,
                    eglConfig,
                    outputSurface,
                    new int[]{
                            EGL14.EGL_NONE
                    },
                    0
            );
            this.eglDisplay = eglDisplay;
            this.callback = outputCallback;

            logger.trace("eglSurface:{}", eglSurface);

            int[] res = new int[2];
            if (!EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_WIDTH, res, 0)) {
                int err = EGL14.eglGetError();
                throw new GLException(err,
                        "eglQuerySurface EGL_WIDTH failed 0x" + Integer.toHexString(err) + "(" +
                                GLUtils.getEGLErrorString(err) + ")"
                );
            }
            if (!EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_HEIGHT, res, 1)) {
                int err = EGL14.eglGetError();
                throw new GLException(err,
                        "eglQuerySurface EGL_HEIGHT failed 0x" + Integer.toHexString(err) + "(" +
                                GLUtils.getEGLErrorString(err) + ")"
                );
            }

            width = res[0];
            height = res[1];

            logger.trace("width:{} height:{}", width, height);
        }

        public FrameCallback getCallback() {
            return callback;
        }

        public EGLSurface getEglSurface() {
            return eglSurface;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Sets eglSurface back to EGL_NO_SURFACE after destroying it, so a second close call does
         * nothing.
         */
        @Override
        public void close() {
            logger.trace("0x{} eglSurface:{}", Integer.toHexString(hashCode()), eglSurface);

            if (eglSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(eglDisplay, eglSurface);
                eglSurface = EGL14.EGL_NO_SURFACE;
            }
        }

        public int getWidth() {
            return width;
        }
    }

    /**
     * Registered with renderHandler in setupInputSurface, so it is called on the render thread;
     * any other thread throws.
     */
    private final SurfaceTexture.OnFrameAvailableListener frameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
            if (renderHandler.getLooper() != Looper.myLooper()) {
                throw new RuntimeException("Should run in GL thread");
            }

            // Ignore surface texture that belong to destroyed surface
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (surfaceTexture.isReleased()) {
                    return;
                }
            } else if (surfaceTexture != GlRenderer.this.surfaceTexture) {
                return;
            }

            // Latches the newest input frame into textureId; this relies on the renderer's single
            // context still being current on this thread from the last eglMakeCurrent.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(textureMatrix);

            // Only outputs with a ready callback are drawn here
            for (Surface outputSurface : outputSurfaces.keySet()) {
                // An output attached with a null callback is never drawn here; it is drawn only
                // through requestDraw.
                final FrameCallback cb = outputSurfaces.get(outputSurface).getCallback();
                if ((cb != null) && cb.isReady()) {
                    drawFrame(outputSurface);
                }
            }
        }
    };

    /**
     * Creates and starts the render thread and posts EGL initialisation to it, so the constructor
     * returns before the display is ready; later posts run after this init because the handler
     * runs runnables in order.
     */
    public GlRenderer(final Pipeline pipeline) {
        super(pipeline);

        logger.trace("renderer:{}", pipeline);

        HandlerThread thread = new HandlerThread("render");
        thread.start();
        renderHandler = new Handler(thread.getLooper());

        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                logger.trace("onInit");

                eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

                int[] eglVersion = new int[1];
                int[] eglRevision = new int[1];
                // eglInitialize writes the major number into eglVersion[0] and the minor into
                // eglRevision[0]; failure throws on the render thread.
                if (!EGL14.eglInitialize(eglDisplay, eglVersion, 0, eglRevision, 0)) {
                    int err = EGL14.eglGetError();
                    throw new GLException(err,
                            "eglInitialize failed 0x" + Integer.toHexString(err) + "(" +
                                    GLUtils.getEGLErrorString(err) + ")"
                    );
                }
                logger.debug("EGL Major:<{}> Minor:<{}>", eglVersion[0], eglRevision[0]);

                logger.debug("EGL Vendor:<{}>", EGL14.eglQueryString(eglDisplay, EGL14.EGL_VENDOR));
                logger.debug("EGL Version:<{}>", EGL14.eglQueryString(eglDisplay, EGL14.EGL_VERSION));
                logger.debug("EGL ClientAPI:<{}>", EGL14.eglQueryString(eglDisplay, EGL14.EGL_CLIENT_APIS));

                if (debugEglExtensions) {
                    // The extension string is one space-separated list, split here so each name is
                    // logged on its own line.
                    String[] eglExtensions = EGL14.eglQueryString(eglDisplay, EGL14.EGL_EXTENSIONS).split(" ");
                    logger.debug("EGL Extensions:{}", eglExtensions.length);
                    for (int i = 0; i < eglExtensions.length; i++) {
                        logger.debug("EGL Extensions[" + i + "]:" + eglExtensions[i]);
                    }
                }

                if (debugEglConfigs) {
                    EGLConfig[] configs = EglDiagnostics.getConfigs(eglDisplay);
                    int count = configs.length;

                    logger.debug("EGL Configs:{}", count);

                    for (int i = 0; i < count; i++) {
                        logger.debug("EGL Config[{}]:{}\n{}",
                                i,
                                Integer.toHexString(configs[i].hashCode()),
                                EglDiagnostics.describeConfig(eglDisplay, configs[i])
                        );
                    }
                }

                // config[0] receives how many configs matched; only one slot is asked for, so
                // configs[0] holds the best match by EGL's sort order.
                int[] config = new int[1];
                EGLConfig[] configs = new EGLConfig[1];

                int[] attributes = configChooser.getConfigAttributes();

                // Both failure paths attach the dump of all configs as the exception cause, so the
                // log shows what the device offered.
                if (!EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, 1, config, 0)) {
                    int err = EGL14.eglGetError();
                    throw new RuntimeException(
                            "eglChooseConfig failed 0x" + Integer.toHexString(err) + "(" +
                                    GLUtils.getEGLErrorString(err) + ")",
                            EglDiagnostics.dumpConfigs(eglDisplay)
                    );
                } else if (config[0] == 0) {
                    throw new RuntimeException(
                            "eglChooseConfig no config available",
                            EglDiagnostics.dumpConfigs(eglDisplay)
                    );
                }
                eglConfig = configs[0];
                logger.debug("Choose EGL Config:{}\n{}",
                        Integer.toHexString(eglConfig.hashCode()),
                        EglDiagnostics.describeConfig(eglDisplay, eglConfig)
                );
            }
        });
    }

    /**
     * Creates the GL context on the render thread; it does nothing when init found no config or a
     * context already exists, so calling start twice is harmless.
     */
    @Override
    public synchronized void start() {
        super.start();

        logger.trace("");

        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                logger.trace("onStart");

                if (eglConfig == null) {
                    logger.warn("no config chosen");
                    return;
                } else if (eglContext != EGL14.EGL_NO_CONTEXT) {
                    logger.warn("already start");
                    return;
                }

                // Client version 1 asks for an OpenGL ES 1.x context, matching the GLES10 and
                // GLES11 fixed-function calls used for drawing.
                eglContext = EGL14.eglCreateContext(
                        eglDisplay,
                        eglConfig,
                        EGL14.EGL_NO_CONTEXT,
                        new int[]{
                                EGL14.EGL_CONTEXT_CLIENT_VERSION, 1,
                                EGL14.EGL_NONE
                        },
                        0
                );
                if (eglContext == EGL14.EGL_NO_CONTEXT) {
                    final int err = EGL14.eglGetError();
                    logger.error("eglCreateContext failed 0x" + Integer.toHexString(err) +
                            "(" + GLUtils.getEGLErrorString(err) + ")");
                    return;
                }

                logger.trace("eglCreateContext {}", eglContext);
                int[] version = new int[1];
                EGL14.eglQueryContext(eglDisplay,
                        eglContext,
                        EGL14.EGL_CONTEXT_CLIENT_VERSION,
                        version,
                        0
                );
                logger.debug("EGLContext ClientVersion:<{}>", version[0]);

                // Outputs attached before start could not build the input side because there was
                // no context, so it is built here; any output works because its EGL surface is
                // used only to make the context current, hence the break after the first key.
                if (!outputSurfaces.isEmpty() && (inputSurface == null)) {
                    for (Surface output : outputSurfaces.keySet()) {
                        setupInputSurface(outputSurfaces.get(output).getEglSurface());
                        break;
                    }
                }
            }
        });
    }

    /**
     * Releases the input side and destroys the context but keeps output EGL surfaces in the map,
     * so a later start can rebuild the input side from them.
     */
    @Override
    public synchronized void stop() {
        super.stop();

        logger.trace("");

        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                logger.trace("onStop");

                if (eglContext == EGL14.EGL_NO_CONTEXT) {
                    logger.trace("not start");
                    return;
                }

                // Runs before eglMakeCurrent unbinds the context, because deleting textures and
                // buffers needs the context still current.
                releaseResources();

                EGL14.eglMakeCurrent(eglDisplay,
                        EGL14.EGL_NO_SURFACE,
                        EGL14.EGL_NO_SURFACE,
                        EGL14.EGL_NO_CONTEXT
                );
                if (eglContext != EGL14.EGL_NO_CONTEXT) {
                    logger.trace("eglDestroyContext {}", eglContext);
                    EGL14.eglDestroyContext(eglDisplay, eglContext);
                    eglContext = EGL14.EGL_NO_CONTEXT;
                }
            }
        });
    }

    /**
     * Detaches the input Surface from the pipeline before releasing it so nothing keeps producing
     * into a released Surface, and clears the frame listener before releasing the SurfaceTexture.
     */
    private void releaseResources() {
        logger.trace("");

        if (inputSurface != null) {
            logger.debug("release input surface:{}", inputSurface);
            super.detachSurface(inputSurface);
            inputSurface.release();
            inputSurface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (textureId != 0) {
            GLES10.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        if (bufferId != 0) {
            GLES11.glDeleteBuffers(1, new int[]{bufferId}, 0);
        }
    }

    /**
     * Fills the vertex buffer with four x, y, s, t rows for a triangle strip covering the
     * viewport, with texture corners rotated by the given angle; needs the context current and
     * bufferId already generated.
     */
    private void updateVertices(int rotation) {
        if (bufferId == 0) {
            logger.warn("no bufferId");
            return;
        }

        logger.trace("rotation:{}", rotation);

        // Negative angles are moved into range first, for example -90 becomes 270; after the
        // modulo, 450 picks case 90, while any angle that is not a multiple of 90, such as 45,
        // throws IllegalArgumentException on the render thread.
        while (rotation < 0) {
            rotation += 360;
        }

        float[] vertices;
        switch (rotation % 360) {
            case 0:
                // Rows go bottom-left, top-left, bottom-right, top-right; at 0 degrees the
                // bottom-left vertex samples texture corner (0,0), while at 180 it samples (1,1).
                vertices = new float[]{
                        -1.0f, -1.0f, 0.0f, 0.0f,
                        -1.0f, 1.0f, 0.0f, 1.0f,
                        1.0f, -1.0f, 1.0f, 0.0f,
                        1.0f, 1.0f, 1.0f, 1.0f
                };
                break;
            case 90:
                vertices = new float[]{
                        -1.0f, -1.0f, 0.0f, 1.0f,
                        -1.0f, 1.0f, 1.0f, 1.0f,
                        1.0f, -1.0f, 0.0f, 0.0f,
                        1.0f, 1.0f, 1.0f, 0.0f
                };
                break;
            case 180:
                vertices = new float[]{
                        -1.0f, -1.0f, 1.0f, 1.0f,
                        -1.0f, 1.0f, 1.0f, 0.0f,
                        1.0f, -1.0f, 0.0f, 1.0f,
                        1.0f, 1.0f, 0.0f, 0.0f
                };
                break;
            case 270:
                vertices = new float[]{
                        -1.0f, -1.0f, 1.0f, 0.0f,
                        -1.0f, 1.0f, 0.0f, 0.0f,
                        1.0f, -1.0f, 1.0f, 1.0f,
                        1.0f, 1.0f, 0.0f, 1.0f
                };
                break;
            default:
                throw new IllegalArgumentException("invalid rotation: " + rotation);
        }

        // Four floats per vertex times four vertices gives 16 floats, so 64 bytes in native order
        // as GL expects.
        ByteBuffer vertexBuffer = ByteBuffer.allocateDirect(
                Float.SIZE / Byte.SIZE * vertices.length)
                .order(ByteOrder.nativeOrder());

        vertexBuffer.asFloatBuffer().put(vertices);

        GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, bufferId);
        GLES11.glBufferData(GLES11.GL_ARRAY_BUFFER, vertexBuffer.capacity(), vertexBuffer, GLES11.GL_STATIC_DRAW);
        // Stride is 16 bytes, one full row; positions start at byte 0 and texture coordinates at
        // byte 8, both read from the bound buffer as offsets.
        GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 4 * Float.SIZE / Byte.SIZE, 0);
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 4 * Float.SIZE / Byte.SIZE, 2 * Float.SIZE / Byte.SIZE);
    }

    /**
     * Makes the output's EGL surface current, clears it to opaque black, draws the external
     * texture through the SurfaceTexture matrix over the whole viewport, and swaps; unknown
     * outputs, a missing context or a failed eglMakeCurrent return without drawing.
     */
    private void drawFrame(Surface outputSurface) {
        final OutputSurface surface = outputSurfaces.get(outputSurface);
        if (surface == null) {
            logger.warn("no output");
            return;
        } else if (eglContext == EGL14.EGL_NO_CONTEXT) {
            logger.warn("not started");
            return;
        }

        EGLSurface eglSurface = surface.getEglSurface();
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            int err = EGL14.eglGetError();
            logger.error("eglMakeCurrent failed 0x" + Integer.toHexString(err) + "(" +
                    GLUtils.getEGLErrorString(err) + ")"
            );
            return;
        }

        GLES10.glClearColor(0, 0, 0, 1);
        GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);

        GLES10.glActiveTexture(GLES10.GL_TEXTURE0);
        GLES10.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

        GLES10.glMatrixMode(GLES10.GL_TEXTURE);
        GLES10.glLoadMatrixf(textureMatrix, 0);

        GLES10.glViewport(0, 0, surface.getWidth(), surface.getHeight());
        GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);

        // onRendered is called only when the swap succeeds; a failed swap is just logged.
        if (EGL14.eglSwapBuffers(eglDisplay, eglSurface)) {
            final FrameCallback cb = surface.getCallback();
            if (cb != null) {
                cb.onRendered();
            }
        } else {
            int err = EGL14.eglGetError();
            logger.error("eglSwapBuffers failed 0x" + Integer.toHexString(err) + "(" +
                    GLUtils.getEGLErrorString(err) + ")"
            );
        }
    }

    /**
     * The eglSurface argument only makes the context current, since GL objects can only be created
     * with a current context; the method returns early without a context, with a zero width or
     * height, or when an input side already exists.
     */
    private void setupInputSurface(EGLSurface eglSurface) {
        logger.trace("");

        if (eglContext == EGL14.EGL_NO_CONTEXT) {
            logger.warn("no context");
            return;
        } else if ((width == 0) || (height == 0)) {
            logger.warn("no valid size");
            return;
        } else if ((surfaceTexture != null) || (inputSurface != null)) {
            logger.warn("already created");
            return;
        }

        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            final int err = EGL14.eglGetError();
            logger.error("eglMakeCurrent failed 0x" + Integer.toHexString(err) +
                    "(" + GLUtils.getEGLErrorString(err) + ")");
            return;
        }

        try {
            logger.debug("GLES Vendor:<{}>", GLES10.glGetString(GLES10.GL_VENDOR));
            logger.debug("GLES Renderer:<{}>", GLES10.glGetString(GLES10.GL_RENDERER));
            logger.debug("GLES Version:<{}>", GLES10.glGetString(GLES10.GL_VERSION));

            if (debugGlExtensions) {
                String[] glExtensions = GLES10.glGetString(GLES10.GL_EXTENSIONS).split(" ");
                logger.debug("GLES Extensions:{}", glExtensions.length);
                for (int i = 0; i < glExtensions.length; i++) {
                    logger.debug("GLES Extensions[" + i + "]:" + glExtensions[i]);
                }
            }
            // GL_MAX_VIEWPORT_DIMS writes two values, hence the two-slot array; only the first is
            // logged.
            int[] limit = new int[2];
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, limit, 0);
            logger.debug("GLES MaxTextureSize:<{}>", limit[0]);

            GLES10.glGetIntegerv(GLES10.GL_MAX_VIEWPORT_DIMS, limit, 0);
            logger.debug("GLES MaxViewPortDims:<{}>", limit[0]);
        } catch (Exception e) {
            logger.warn("Failed to read GLES info - {}", e.getMessage());
        }

        int[] textureIds = new int[1];
        GLES10.glGenTextures(1, textureIds, 0);
        textureId = textureIds[0];
        logger.trace("glBindTexture {}", textureId);
        GLES10.glActiveTexture(GLES10.GL_TEXTURE0);
        GLES10.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Nearest filtering and clamp-to-edge wrapping on the external texture; glEnable turns on
        // external texturing for the fixed-function pipeline used by drawFrame.
        GLES11.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES11.GL_TEXTURE_MAG_FILTER, GLES10.GL_NEAREST);
        GLES11.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES11.GL_TEXTURE_MIN_FILTER, GLES10.GL_NEAREST);
        GLES11.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
        GLES11.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
        GLES10.glEnable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

        surfaceTexture = new SurfaceTexture(textureId);
        // Passing renderHandler makes frame callbacks arrive on the render thread, which the
        // listener checks.
        surfaceTexture.setOnFrameAvailableListener(frameAvailableListener, renderHandler);
        surfaceTexture.setDefaultBufferSize(width, height);
        inputSurface = new Surface(surfaceTexture);

        logger.debug("create input surface:{} width:{} height:{}",
                inputSurface, width, height);

        // Hand the input surface to the pipeline
        super.attachSurface(inputSurface);

        // Client states and the vertex buffer are set once here and reused by every drawFrame
        // call.
        GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
        GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);

        int[] buffers = new int[1];
        GLES11.glGenBuffers(1, buffers, 0);
        bufferId = buffers[0];

        // Applies the rotation stored before the buffer existed, since setRotation's
        // updateVertices call returns early while bufferId is 0.
        updateVertices(rotation);
    }

    /**
     * Draws the last latched frame into one output on the render thread; this is how outputs
     * without a ready callback get drawn.
     */
    public void requestDraw(@NonNull final Surface surface) {
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                drawFrame(surface);
            }
        });
    }

    /**
     * -1 leaves the current rotation unchanged, and an unchanged value skips the vertex rebuild.
     */
    public void setRotation(final int rotation) {
        logger.trace("rotation:{}", rotation);

        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                logger.trace("onSetRotation rotation:{}", rotation);

                if ((GlRenderer.this.rotation != rotation) && (rotation != -1)) {
                    GlRenderer.this.rotation = rotation;
                    updateVertices(rotation);
                }
            }
        });
    }

    /**
     * Only stores the size; an existing SurfaceTexture keeps its buffer size, and the new values
     * take effect the next time the input side is created.
     */
    public void setSize(final int width, final int height) {
        logger.trace("width:{} height:{}", width, height);

        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                logger.trace("onSetSize width:{} height:{}", width, height);

                if ((GlRenderer.this.width != width) || (GlRenderer.this.height != height)) {
                    GlRenderer.this.width = width;
                    GlRenderer.this.height = height;
                }
            }
        });
    }

    public void flush() {
        HandlerSync.postAndWait(renderHandler);
    }

    /**
     * Builds the EGL window surface with the config chosen at init, which has run by then because
     * it was posted first; if no input side exists, it is created from this output, which before
     * start returns early for lack of a context.
     */
    public void attachSurface(@NonNull final Surface surface, @Nullable final FrameCallback callback) {
        logger.debug("attach output surface:{}", surface);

        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                logger.trace("onAttachSurface");

                OutputSurface outputSurface =
                        new OutputSurface(eglDisplay, eglConfig, surface, callback);
                outputSurfaces.put(surface, outputSurface);

                // With no context yet, setupInputSurface only logs and returns; start() then
                // builds the input side from one of the stored outputs.
                if (inputSurface == null) {
                    setupInputSurface(outputSurface.getEglSurface());
                }
            }
        });
    }

    /**
     * With a null callback the frame listener skips this output, so it is drawn only through
     * requestDraw.
     */
    @Override
    public void attachSurface(@NonNull final Surface surface) {
        attachSurface(surface, null);
    }

    /**
     * Destroys the output's EGL surface and, when the map becomes empty, the input side as well;
     * the context itself is kept until stop.
     */
    @Override
    public void detachSurface(@NonNull final Surface surface) {
        logger.debug("detach output surface:{}", surface);

        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                logger.trace("onDetachSurface");

                OutputSurface outputSurface = outputSurfaces.remove(surface);
                if (outputSurface != null) {
                    outputSurface.close();
                }

                // Release the input side once the last output is gone
                if (outputSurfaces.isEmpty() && (inputSurface != null)) {
                    releaseResources();
                }
            }
        });
        HandlerSync.postAndWait(renderHandler);
    }

    /**
     * Terminates the EGL display on the render thread, then quits the looper so the render thread
     * can end.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        logger.trace("");

        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                logger.trace("onRelease");

                if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
                    // eglReleaseThread drops this thread's current EGL binding before the display
                    // is terminated.
                    EGL14.eglReleaseThread();
                    EGL14.eglTerminate(eglDisplay);
                    eglDisplay = EGL14.EGL_NO_DISPLAY;
                }
            }
        });
        HandlerSync.postAndWait(renderHandler);

        renderHandler.getLooper().quit();
    }

    /**
     * isReady is asked on every new input frame to decide whether to draw into the output, and
     * onRendered follows each successful swap; both run on the render thread.
     */
    public interface FrameCallback {
        boolean isReady();

        void onRendered();
    }
}
