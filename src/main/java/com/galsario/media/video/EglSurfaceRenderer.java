/*
 * Renders frames that a producer writes into one SurfaceTexture-backed input Surface onto any
 * number of output Surfaces, using EGL14 and GLES 2.0 on a dedicated "render" HandlerThread. The
 * constructor queues display setup and config choice. start creates the context, and each attached
 * output gets its own EGL window surface, stored in a map keyed by the caller's Surface. The input
 * is created once a context exists, a nonzero size has been configured and at least one output is
 * present. Each new frame is latched into an external texture and drawn as a rotated full-screen
 * quad to every output whose callback asks for it. Public methods post their work to the render
 * thread's handler, so EGL and GL calls run there.
 */
package com.galsario.media.video;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import solbera.EglDiagnostics;

/**
 * Lint marker for API 17, the level where the EGL14 bindings used throughout this class first
 * appear.
 */
@TargetApi(17)
public class EglSurfaceRenderer extends Pipeline.BaseRenderer {
    /**
     * Every instance shares the "ST-Media" logger, and most methods log entry at trace level.
     */
    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");

    /**
     * These static flags are read only on the render thread, while displays and the input surface
     * are being set up. Set them before construction, or before the input surface is created, for
     * them to have any effect.
     */
    public static boolean DEBUG_EGL_EXTENSIONS = false;
    public static boolean DEBUG_EGL_CONFIGS = false;
    public static boolean DEBUG_GLES_EXTENSIONS = false;

    /**
     * Supplies the attribute list that the constructor's init task passes to eglChooseConfig. It
     * is made of key/value pairs and must end with EGL_NONE.
     */
    public interface ConfigChooser {
        int[] getConfigAttributes();
    }

    /**
     * Asks for 8 bits per RGBA channel, GLES 2 rendering and window surfaces, which matches how
     * outputs are created in attachSurfaceWithCallback.
     */
    public static class PlainConfigChooser implements ConfigChooser {
        @Override
        public int[] getConfigAttributes() {
            LOG.trace("");
            return new int[]{
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
                    EGL14.EGL_NONE
            };
        }
    }

    /**
     * Extra config key that RecordableConfigChooser asks for with the value 1.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * Identical to PlainConfigChooser except for one additional key/value pair. It is the default
     * value of configChooser.
     */
    public static class RecordableConfigChooser implements ConfigChooser {
        @Override
        public int[] getConfigAttributes() {
            LOG.trace("");
            return new int[]{
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
                    EGL_RECORDABLE_ANDROID, 1,
                    EGL14.EGL_NONE
            };
        }
    }

    /**
     * Owns one EGL window surface for one output Surface. It keeps the surface size read at
     * creation and the optional per-output callback, and close destroys the EGL surface at most
     * once.
     */
    private static class EglWindowSurface implements Closeable {
        private final EGLDisplay eglDisplay;
        private final int width;
        private final int height;
        private final FrameCallback frameCallback;
        private EGLSurface eglSurface;

        /**
         * Runs on the render thread. The display and config must already be set by the init task,
         * and config must be non-null.
         */
        public EglWindowSurface(@NonNull EGLDisplay display, @NonNull EGLConfig config, @NonNull Surface outputSurface, @Nullable FrameCallback cb) {
            LOG.trace("0x{} eglDisplay:{} eglConfig:{} surface:{} cb:{}", Integer.toHexString(hashCode()), display, config, outputSurface, cb);
            frameCallback = cb;
            eglDisplay = display;
            eglSurface = EGL14.eglCreateWindowSurface(display, config, outputSurface, new int[]{
                    EGL14.EGL_NONE
            }, 0);

            // A creation failure is only logged here. The width query that follows then fails on
            // EGL_NO_SURFACE and throws GLException, so the caller still receives an error.
            if (eglSurface == EGL14.EGL_NO_SURFACE) {
                int error = EGL14.eglGetError();
                LOG.error("eglCreateWindowSurface failed 0x" + Integer.toHexString(error) + "(" + GLUtils.getEGLErrorString(error) + ")");
            }
            LOG.trace("eglSurface:{}", eglSurface);

            // Both queries write into one array: width goes to index 0 and height to index 1.
            int[] size = new int[2];
            if (!EGL14.eglQuerySurface(display, eglSurface, EGL14.EGL_WIDTH, size, 0)) {
                int error = EGL14.eglGetError();
                GLException e = new GLException(error, "eglQuerySurface EGL_WIDTH failed 0x" + Integer.toHexString(error) + "(" + GLUtils.getEGLErrorString(error) + ")");
                throw e;
            }

            if (!EGL14.eglQuerySurface(display, eglSurface, EGL14.EGL_HEIGHT, size, 1)) {
                int error = EGL14.eglGetError();
                GLException e = new GLException(error, "eglQuerySurface EGL_HEIGHT failed 0x" + Integer.toHexString(error) + "(" + GLUtils.getEGLErrorString(error) + ")");
                throw e;
            }

            // The size is fixed at creation and used as the viewport in renderToSurface. If the
            // output is later resized, a new window surface is needed before the new size is
            // picked up.
            width = size[0];
            height = size[1];

            LOG.trace("width:{} height:{}", width, height);
        }

        public FrameCallback getFrameCallback() {
            return frameCallback;
        }

        public EGLSurface getEglSurface() {
            return eglSurface;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public void close() {
            // Destroy the EGL window surface
            LOG.trace("0x{} eglSurface:{}", Integer.toHexString(hashCode()), eglSurface);
            // Resetting to EGL_NO_SURFACE after destroying makes a second close call do nothing.
            if (eglSurface != EGL14.EGL_NO_SURFACE) {
                LOG.trace("eglDestroySurface {}", eglSurface);
                EGL14.eglDestroySurface(this.eglDisplay, eglSurface);
                eglSurface = EGL14.EGL_NO_SURFACE;
            }
        }

        public int getWidth() {
            return width;
        }
    }

    /**
     * shouldRender is checked for each output on every new frame. An output whose callback is null
     * is never drawn from the frame listener; it is drawn only through requestRender.
     */
    public interface FrameCallback {
        /**
         * Callback to inquiry whether renderer should render frame.
         *
         * @return true if the frame should be rendered to this output
         */
        boolean shouldRender();

        /**
         * Callback after frame rendered.
         */
        void onFrameRendered();
    }

    /**
     * The quad position is multiplied by the rotation matrix, and each texture coordinate is
     * mapped through the SurfaceTexture transform held in stMatrix.
     */
    private static final String VERTEX_SHADER_SOURCE = ""
            + "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uSTMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMVPMatrix * aPosition;\n"
            + "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
            + "}\n";

    /**
     * Samples the external OES texture that the SurfaceTexture fills. It needs the
     * GL_OES_EGL_image_external extension.
     */
    private static final String FRAGMENT_SHADER_SOURCE = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";


    /**
     * Float.SIZE is 32 and Byte.SIZE is 8, so this is 4.
     */
    private static final int FLOAT_BYTES = Float.SIZE / Byte.SIZE;

    /**
     * Each vertex holds 5 floats (x, y, z, u, v), so the stride is 5 × 4 = 20 bytes. Positions
     * start at float 0 and use 3 components.
     */
    private static final int VERTEX_STRIDE_BYTES = 5 * FLOAT_BYTES;
    private static final int POSITION_OFFSET = 0 * FLOAT_BYTES;
    private static final int POSITION_COMPONENT_COUNT = 3;


    /**
     * These are the input buffer size set by configure. They stay 0 until configure runs, and
     * while either is 0, createInputSurface refuses to build the input.
     */
    private int width;
    private int height;
    /**
     * Rotation angle in degrees about the Z axis, applied in renderToSurface. setRotation never
     * stores -1.
     */
    private int rotation;

    /**
     * Every posted task runs in order on this single thread. That keeps the current EGL context
     * and the fields below on one thread.
     */
    private final Handler glHandler;
    /**
     * Plain HashMap from the caller's Surface to its window surface. It is changed and read only
     * inside tasks that run on the render thread.
     */
    private final Map<Surface, EglWindowSurface> outputs = new HashMap<Surface, EglWindowSurface>();
    private Surface inputSurface;
    private EGLConfig config;
    /**
     * EGL_NO_CONTEXT here means "not started". createInputSurface, renderToSurface and stop all
     * test it before doing any work.
     */
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private int textureId;
    private SurfaceTexture surfaceTexture;
    private int program;
    private FloatBuffer vertexBuffer;


    /**
     * A triangle strip through (-1,-1), (1,-1), (-1,1), (1,1) forms two triangles covering all of
     * clip space. UVs run from (0,0) to (1,1) in the same corner order.
     */
    private final float[] vertexData = {
            // X, Y, Z, U, V
            -1.0f, -1.0f, 0, 0.f, 0.f,
            1.0f, -1.0f, 0, 1.0f, 0.f,
            -1.0f, 1.0f, 0, 0.f, 1.0f,
            1.0f, 1.0f, 0, 1.0f, 1.0f,
    };

    /**
     * Shader locations looked up in initGl. They are valid only for the current program.
     */
    private int mvpMatrixHandle;
    private int stMatrixHandle;
    private int aPositionHandle;
    private int aTextureHandle;

    /**
     * mvpMatrix is rebuilt on every draw. stMatrix is filled from the SurfaceTexture on each frame
     * and starts as identity in initGl. rotationMatrix is rebuilt in each renderToSurface call.
     */
    private final float[] mvpMatrix = new float[16];
    private final float[] stMatrix = new float[16];
    private final float[] rotationMatrix = new float[16];

    /**
     * Read once, by the init task posted from the constructor.
     */
    public ConfigChooser configChooser = new RecordableConfigChooser();


    /**
     * Starts the render thread and queues EGL init as its first task. Any exception thrown in that
     * task is raised on the render thread, not returned to the constructor's caller.
     */
    public EglSurfaceRenderer(Pipeline pipeline) {
        super(pipeline);

        LOG.trace("renderer:{}", pipeline);

        HandlerThread thread = new HandlerThread("render");
        thread.start();
        glHandler = new Handler(thread.getLooper());
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                LOG.trace("onInit");

                // On failure, eglInitialize throws with the EGL error code and its string. There
                // is then no display and no config for later tasks.
                eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
                int[] major = new int[1];
                int[] minor = new int[1];
                if (!EGL14.eglInitialize(eglDisplay, major, 0, minor, 0)) {
                    int error = EGL14.eglGetError();
                    throw new GLException(error, "eglInitialize failed 0x" + Integer.toHexString(error) + "(" + GLUtils.getEGLErrorString(error) + ")");
                }

                // ====================
                // - Debug EGL Info
                LOG.debug("EGL Major:<{}> Minor:<{}>", major[0], minor[0]);
                LOG.debug("EGL Vendor:<{}>", EGL14.eglQueryString(eglDisplay, EGL14.EGL_VENDOR));
                LOG.debug("EGL Version:<{}>", EGL14.eglQueryString(eglDisplay, EGL14.EGL_VERSION));
                LOG.debug("EGL ClientAPI:<{}>", EGL14.eglQueryString(eglDisplay, EGL14.EGL_CLIENT_APIS));

                if (DEBUG_EGL_EXTENSIONS) {
                    // The extension string is space-separated, so splitting it on " " gives one
                    // name per entry.
                    String[] extensions = EGL14.eglQueryString(eglDisplay, EGL14.EGL_EXTENSIONS).split(" ");
                    LOG.debug("EGL Extensions:{}", extensions.length);
                    for (int i = 0; i < extensions.length; i++) {
                        LOG.debug("EGL Extensions[" + i + "]:" + extensions[i]);
                    }
                }

                if (DEBUG_EGL_CONFIGS) {
                    EGLConfig[] configs = EglDiagnostics.getConfigs(eglDisplay);
                    int count = configs.length;
                    LOG.debug("EGL Configs:{}", count);
                    for (int i = 0; i < count; i++) {
                        LOG.debug("EGL Config[{}]:{}\n{}", i, Integer.toHexString(configs[i].hashCode()), EglDiagnostics.describeConfig(eglDisplay, configs[i]));
                    }
                }

                // ====================
                // - Pick EGL configs
                int[] numConfigs = new int[1];
                int[] configAttribs = configChooser.getConfigAttributes();
                // Only one slot is passed, so eglChooseConfig returns at most its first match, and
                // that match becomes the config used for the context and all window surfaces.
                EGLConfig[] eglConfigs = new EGLConfig[1];
                final boolean result = EGL14.eglChooseConfig(eglDisplay, configAttribs, 0, eglConfigs, 0, eglConfigs.length, numConfigs, 0);
                if (result) {
                    if (numConfigs[0] != 0) {
                        config = eglConfigs[0];
                        LOG.debug("Choose EGL Config:{}\n{}", Integer.toHexString(config.hashCode()), EglDiagnostics.describeConfig(eglDisplay, config));
                    } else {
                        // When zero configs match, this throws and passes the
                        // EglDiagnostics.dumpConfigs result as the cause. config then stays null,
                        // and start later logs "no config chosen".
                        throw new RuntimeException("eglChooseConfig no config available", EglDiagnostics.dumpConfigs(eglDisplay));
                    }
                } else {
                    int error = EGL14.eglGetError();
                    throw new RuntimeException("eglChooseConfig failed 0x" + Integer.toHexString(error) + "(" + GLUtils.getEGLErrorString(error) + ")", EglDiagnostics.dumpConfigs(eglDisplay));
                }
            }
        });
    }

    /**
     * Builds the GL program, the external texture, the SurfaceTexture and the input Surface in the
     * shared context. The given output surface is made current first because GL calls need a
     * current surface. Each guard returns early, so repeated calls do nothing. For example,
     * attaching before start finds no context, and start later retries with an existing output.
     */
    private void createInputSurface(EGLSurface outputSurface) {
        LOG.trace("");
        if (eglContext == EGL14.EGL_NO_CONTEXT) {
            LOG.warn("no context");
            return;
        }

        if (width == 0 || height == 0) {
            LOG.warn("no valid size");
            return;
        }

        if (surfaceTexture != null || inputSurface != null) {
            LOG.warn("already created");
            return;
        }

        // Any window surface of this context works here. The program and texture stay valid when
        // renderToSurface later makes other outputs current.
        if (!EGL14.eglMakeCurrent(eglDisplay, outputSurface, outputSurface, eglContext)) {
            int error = EGL14.eglGetError();
            LOG.error("eglMakeCurrent failed 0x" + Integer.toHexString(error) + "(" + GLUtils.getEGLErrorString(error) + ")");
            return;
        }

        // Debug info
        try {
            LOG.debug("GLES Vendor:<{}>", GLES20.glGetString(GLES20.GL_VENDOR));
            LOG.debug("GLES Renderer:<{}>", GLES20.glGetString(GLES20.GL_RENDERER));
            LOG.debug("GLES Version:<{}>", GLES20.glGetString(GLES20.GL_VERSION));

            if (DEBUG_GLES_EXTENSIONS) {
                String[] extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS).split(" ");
                LOG.debug("GLES Extensions:{}", extensions.length);
                for (int i = 0; i < extensions.length; i++) {
                    LOG.debug("GLES Extensions[" + i + "]:" + extensions[i]);
                }
            }

            // GL_MAX_VIEWPORT_DIMS writes two values (width and height), so the array holds 2.
            // Only index 0 is logged for both queries.
            int[] maxTextureSize = new int[2];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
            LOG.debug("GLES MaxTextureSize:<{}>", maxTextureSize[0]);
            GLES20.glGetIntegerv(GLES20.GL_MAX_VIEWPORT_DIMS, maxTextureSize, 0);
            LOG.debug("GLES MaxViewPortDims:<{}>", maxTextureSize[0]);
        } catch (Exception e) {
            LOG.warn("Failed to read GLES info - {}", e.getMessage());
        }

        // The program and texture must exist before the SurfaceTexture is made, because the
        // SurfaceTexture is bound to this texture name.
        initGl();
        this.textureId = createTexture2d();
        this.surfaceTexture = new SurfaceTexture(this.textureId);

        // Passing glHandler makes onFrameAvailable run on the render thread, which the listener
        // checks on every call.
        this.surfaceTexture.setOnFrameAvailableListener(this.frameAvailableListener, glHandler);
        // Sets the producer's buffer size to the size from configure.
        this.surfaceTexture.setDefaultBufferSize(width, height);

        this.inputSurface = new Surface(this.surfaceTexture);

        LOG.debug("create input surface:{} width:{} height:{}", this.inputSurface, width, height);

        // The new input Surface goes to the base class through detachSurface. releaseInputSurface
        // returns it through attachSurface before releasing it.
        super.detachSurface(this.inputSurface);
    }

    /**
     * Runs in this order: the surface is handed back and released, the listener is removed, the
     * SurfaceTexture is released, and the texture and program are deleted. glDeleteTextures and
     * glDeleteProgram act on whatever context is current, which is why stop calls this before
     * unbinding the context.
     */
    private void releaseInputSurface() {
        LOG.trace("");
        if (inputSurface != null) {
            LOG.debug("release input surface:{}", inputSurface);
            super.attachSurface(inputSurface);
            inputSurface.release();
            inputSurface = null;
        }
        if (surfaceTexture != null) {
            // The listener is cleared before release, so no further frame callbacks target this
            // texture.
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (textureId != 0) {
            LOG.trace("glDeleteTextures {}", textureId);
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    /**
     * The viewport covers the whole window surface, so the quad fills the output.
     */
    private void setViewport(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * Returns 0 if either shader fails to compile or the link fails. In each failure case it
     * deletes the objects it created. initGl then returns early and leaves the handles unset.
     */
    private int createProgram(String vertexSource, String fragmentSource) {
        LOG.trace("");
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }

        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            checkGlError("glAttachShader");
            GLES20.glAttachShader(program, fragmentShader);
            checkGlError("glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                LOG.error("Could not link program:\n{}", GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // Deleting attached shaders only flags them. GL frees them once the program that holds
        // them is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    /**
     * Assumes the context is current with a window surface, the viewport is set and the program
     * exists. Only renderToSurface calls it.
     */
    private void drawFrame() {
        // clear buffer
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glUseProgram(program);
        checkGlError("glUseProgram");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        checkGlError("glBindTexture");

        // Buffer positions count floats, not bytes. Position 0 points at x, y, z, and position 3
        // points at u, v. The same 20-byte stride steps both to the next vertex.
        vertexBuffer.position(POSITION_OFFSET);
        GLES20.glVertexAttribPointer(
                aPositionHandle, POSITION_COMPONENT_COUNT, GLES20.GL_FLOAT,
                false, VERTEX_STRIDE_BYTES, vertexBuffer);
        GLES20.glEnableVertexAttribArray(aPositionHandle);
        checkGlError("glEnableVertexAttribArray aPositionHandle");

        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(aTextureHandle, 2, GLES20.GL_FLOAT,
                false, VERTEX_STRIDE_BYTES, vertexBuffer);
        GLES20.glEnableVertexAttribArray(aTextureHandle);
        checkGlError("glEnableVertexAttribArray aTextureHandle");

        // Identity times rotation leaves mvp equal to rotationMatrix. For example, rotation 90
        // turns the quad a quarter turn about Z.
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, mvpMatrix, 0, rotationMatrix, 0);

        // Pass uniforms to program
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // glFinish blocks until the draw completes, before the caller swaps buffers.
        GLES20.glFinish();
        checkGlError("glDrawArrays");
    }

    /**
     * Returns the shader name, or 0 if creation or compilation failed. On a compile failure it
     * logs the info log and deletes the shader.
     */
    private int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                LOG.error("Could not compile shader {}:\n{}", type, GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Sets the clear color to opaque black, builds the vertex buffer, resets stMatrix and links
     * the program. It throws if any attribute or uniform name is not found in the linked program.
     */
    private void initGl() {
        LOG.trace("");
        GLES20.glClearColor(0f, 0f, 0f, 1f);

        // 20 floats × 4 bytes = 80 bytes. GL reads from a direct buffer in native byte order, and
        // the position is rewound so the first read starts at vertex 0.
        vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * FLOAT_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertexData).position(0);
        Matrix.setIdentityM(stMatrix, 0);

        program = createProgram(VERTEX_SHADER_SOURCE, FRAGMENT_SHADER_SOURCE);
        if (program == 0) {
            return;
        }
        aPositionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        checkGlError("glGetAttribLocation aPosition");
        if (aPositionHandle == -1) {
            throw new RuntimeException("Could not get attrib location for aPosition");
        }
        aTextureHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        checkGlError("glGetAttribLocation aTextureCoord");
        if (aTextureHandle == -1) {
            throw new RuntimeException("Could not get attrib location for aTextureCoord");
        }

        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        checkGlError("glGetUniformLocation uMVPMatrix");
        if (mvpMatrixHandle == -1) {
            throw new RuntimeException("Could not get attrib location for uMVPMatrix");
        }
        stMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");
        checkGlError("glGetUniformLocation uSTMatrix");
        if (stMatrixHandle == -1) {
            throw new RuntimeException("Could not get attrib location for uSTMatrix");
        }
    }

    /**
     * SurfaceTexture needs the GL_TEXTURE_EXTERNAL_OES target. Filtering is nearest and wrapping
     * is clamp-to-edge.
     */
    private int createTexture2d() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int textureId = textures[0];
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("glBindTexture");

        return textureId;
    }

    /**
     * Draws the currently latched frame to one output. It returns after logging if the output is
     * unknown, the renderer is not started, or eglMakeCurrent fails. onFrameRendered is called
     * only after a successful swap.
     */
    private void renderToSurface(Surface outputSurface) {
        EglWindowSurface eglWindowSurface = outputs.get(outputSurface);
        if (eglWindowSurface == null) {
            LOG.warn("no output");
            return;
        }

        if (eglContext == EGL14.EGL_NO_CONTEXT) {
            LOG.warn("not started");
            return;
        }

        EGLSurface windowSurface = eglWindowSurface.getEglSurface();

        if (!EGL14.eglMakeCurrent(eglDisplay, windowSurface, windowSurface, eglContext)) {
            int error = EGL14.eglGetError();
            LOG.error("eglMakeCurrent failed 0x" + Integer.toHexString(error) + "(" + GLUtils.getEGLErrorString(error) + ")");
            return;
        }

        // Update rotation matrix
        Matrix.setIdentityM(rotationMatrix, 0);
        // Matrix.rotateM takes degrees and rotates about the (0,0,1) axis, so only the 2D
        // orientation of the quad changes.
        Matrix.rotateM(rotationMatrix, 0, rotation, 0, 0, 1);

        this.setViewport(eglWindowSurface.getWidth(), eglWindowSurface.getHeight());
        this.drawFrame();

        if (!EGL14.eglSwapBuffers(eglDisplay, windowSurface)) {
            int error = EGL14.eglGetError();
            LOG.error("eglSwapBuffers failed 0x" + Integer.toHexString(error) + "(" + GLUtils.getEGLErrorString(error) + ")");
            return;
        }

        final FrameCallback frameCallback = eglWindowSurface.getFrameCallback();
        if (frameCallback != null) {
            frameCallback.onFrameRendered();
        }
    }

    /**
     * Logs only and never throws, so drawing continues after a GL error. glGetError returns one
     * pending flag per call.
     */
    private static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            LOG.error("GLES:" + op + " failed 0x" + Integer.toHexString(error) + "(" + GLU.gluErrorString(error) + ")");
        }
    }

    /**
     * Redraws the last latched frame without waiting for a new one. This is the only path that
     * draws outputs whose callback is null or declines.
     */
    public void requestRender(@NonNull final Surface outputSurface) {
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                renderToSurface(outputSurface);
            }
        });
    }

    /**
     * Runs on glHandler for each new input frame. It latches the frame into the external texture
     * and then draws it to every output whose callback agrees.
     */
    private final SurfaceTexture.OnFrameAvailableListener frameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // The texture update and the draws need the render thread's current context, so a call
            // from any other looper fails here.
            if (glHandler.getLooper() != Looper.myLooper()) {
                throw new RuntimeException("Should run in GL thread");
            }

            // From API 26, isReleased shows a released texture directly. On older versions, a
            // frame is ignored unless it comes from the SurfaceTexture this renderer currently
            // holds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (surfaceTexture.isReleased()) {
                    return;
                }
            } else {
                if (surfaceTexture != EglSurfaceRenderer.this.surfaceTexture) {
                    return;
                }
            }

            // updateTexImage acts on the context current on this thread, which is whichever
            // surface was last made current. The transform is copied into stMatrix for uSTMatrix.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(stMatrix);
            checkGlError("updateTexImage");

            // Each renderToSurface call makes a different window surface current. Outputs with a
            // null callback are skipped.
            for (Surface surface : outputs.keySet()) {
                final EglWindowSurface eglWindowSurface = outputs.get(surface);
                final FrameCallback eglCb = eglWindowSurface.getFrameCallback();
                if ((eglCb != null) && eglCb.shouldRender()) {
                    renderToSurface(surface);
                }
            }
        }
    };

    /**
     * Posted so the change runs on the render thread. A value of -1 is ignored and keeps the
     * previous angle. The new angle is used on the next draw.
     */
    public void setRotation(final int newRotation) {
        LOG.trace("rotation:{}", newRotation);
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                LOG.trace("onSetRotation rotation:{}", newRotation);
                // Update rotation
                if ((rotation != newRotation) && (newRotation != -1)) {
                    rotation = newRotation;
                }
            }
        });
    }

    /**
     * Updates the size only when it changes, and resizes an existing SurfaceTexture buffer. It
     * never creates the input itself, so it must run before start or before attaching an output
     * for the input to be built.
     */
    public void configure(final int newWidth, final int newHeight) {
        LOG.trace("width:{} height:{}", newWidth, newHeight);
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                LOG.trace("onConfigure width:{} height:{}", newWidth, newHeight);

                if ((width != newWidth) || (height != newHeight)) {
                    width = newWidth;
                    height = newHeight;

                    if (surfaceTexture != null) {
                        surfaceTexture.setDefaultBufferSize(newWidth, newHeight);
                    }
                }
            }
        });
    }

    /**
     * Calls HandlerSync.postAndWait on the render handler and does nothing else.
     */
    public void flush() {
        HandlerSync.postAndWait(glHandler);
    }

    /**
     * Removes the given output: it closes that output's EGL window surface and, once no outputs
     * are left, releases the input. It then calls HandlerSync.postAndWait on the render handler.
     */
    @Override
    public void attachSurface(@NonNull final Surface surface) {
        LOG.debug("detach output surface:{}", surface);
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                LOG.trace("onDetachSurface");
                final EglWindowSurface eglWindowSurface = outputs.remove(surface);
                if (eglWindowSurface != null) {
                    eglWindowSurface.close();
                }

                if (outputs.isEmpty() && (inputSurface != null)) {
                    releaseInputSurface();
                }
            }
        });
        HandlerSync.postAndWait(glHandler);
    }

    /**
     * Registers the Surface as an output with no callback, through attachSurfaceWithCallback.
     */
    @Override
    public void detachSurface(@NonNull Surface outputSurface) {
        attachSurfaceWithCallback(outputSurface, null);
    }

    /**
     * Queues display teardown on the render thread, calls HandlerSync.postAndWait, and then quits
     * the thread's looper.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        LOG.trace("");

        glHandler.post(new Runnable() {
            @Override
            public void run() {
                LOG.trace("onRelease");
                if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
                    EGL14.eglReleaseThread();
                    EGL14.eglTerminate(eglDisplay);
                    eglDisplay = EGL14.EGL_NO_DISPLAY;
                }
            }
        });
        HandlerSync.postAndWait(glHandler);
        glHandler.getLooper().quit();
    }

    /**
     * The constructor's init task was queued first on the same handler, so config is already
     * chosen here unless that task threw.
     */
    @Override
    public synchronized void start() {
        super.start();
        LOG.trace("");
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                LOG.trace("onStart");
                if (config == null) {
                    LOG.warn("no config chosen");
                    return;
                }

                // Prepare EGL context for the surface
                if (eglContext != EGL14.EGL_NO_CONTEXT) {
                    LOG.warn("already start");
                    return;
                }

                // Requests a GLES 2 context to match the shaders and the ES2 bit in the config
                // attributes.
                eglContext = EGL14.eglCreateContext(eglDisplay, config, EGL14.EGL_NO_CONTEXT, new int[]{
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                        EGL14.EGL_NONE
                }, 0);

                if (eglContext == EGL14.EGL_NO_CONTEXT) {
                    int error = EGL14.eglGetError();
                    LOG.error("eglCreateContext failed 0x" + Integer.toHexString(error) + "(" + GLUtils.getEGLErrorString(error) + ")");
                    return;
                }
                LOG.trace("eglCreateContext {}", eglContext);

                int[] clientVersion = new int[1];
                EGL14.eglQueryContext(eglDisplay, eglContext, EGL14.EGL_CONTEXT_CLIENT_VERSION, clientVersion, 0);
                LOG.debug("EGLContext ClientVersion:<{}>", clientVersion[0]);

                // Outputs attached before start get their input now. Any output works as the
                // current surface, so the first key in HashMap order is used.
                if (!outputs.isEmpty() && (inputSurface == null)) {
                    Iterator<Surface> iterator = outputs.keySet().iterator();
                    if (iterator.hasNext()) {
                        Surface firstOutput = iterator.next();
                        EGLSurface firstOutputEglSurface = outputs.get(firstOutput).getEglSurface();
                        createInputSurface(firstOutputEglSurface);
                    }
                }
            }
        });
    }

    /**
     * Releases the input while the context is still current, then unbinds and destroys the
     * context. Outputs stay in the map, so a later start rebuilds the input from them.
     */
    @Override
    public synchronized void stop() {
        super.stop();
        LOG.trace("");
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                LOG.trace("onStop");
                if (eglContext == EGL14.EGL_NO_CONTEXT) {
                    LOG.trace("not start");
                    return;
                }

                releaseInputSurface();

                EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);

                if (eglContext != EGL14.EGL_NO_CONTEXT) {
                    LOG.trace("eglDestroyContext {}", eglContext);
                    EGL14.eglDestroyContext(eglDisplay, eglContext);
                    eglContext = EGL14.EGL_NO_CONTEXT;
                }
            }
        });
    }

    /**
     * Creates the window surface on the render thread using the chosen config. If no input exists
     * yet, it tries to build one with this output current, and createInputSurface may still return
     * early if not started or not sized.
     */
    public void attachSurfaceWithCallback(@NonNull final Surface outputSurface, @Nullable final FrameCallback cb) {
        LOG.debug("attach output surface:{}", outputSurface);
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                LOG.trace("onAttachSurface");
                final EglWindowSurface
                        eglOutputSurface = new EglWindowSurface(eglDisplay, config, outputSurface,
                        cb);
                outputs.put(outputSurface, eglOutputSurface);

                if (inputSurface == null) {
                    createInputSurface(eglOutputSurface.getEglSurface());
                }
            }
        });
    }
}
