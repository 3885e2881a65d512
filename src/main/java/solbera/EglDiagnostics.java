/*
 * Inspects the EGL configurations of a display for diagnostics. getConfigs collects every config,
 * describeConfig renders one config as labelled lines, and dumpConfigs packs all configs into a
 * compact string carried as the message of a returned Throwable. isRecordableSupported separately
 * initializes the default display and searches its extension list. A failed attribute query shows
 * up as "N/A" or as an empty field and does not stop the output.
 */
package solbera;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.GLException;
import android.opengl.GLUtils;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EglDiagnostics {

    /**
     * Attribute id queried next to the EGL14 attributes in describeConfig and dumpConfigs.
     */
    private static final int EGL_RECORDABLE_ANDROID = 12610;
    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static void logEglError(String function) {
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            LOG.error("EGL: " + function +
                    " failed 0x" + Integer.toHexString(error) +
                    "(" + GLUtils.getEGLErrorString(error) + ")");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static String describeConfig(EGLDisplay eglDisplay, EGLConfig eglConfig) {
        // One-element buffer shared by every query; each successful call overwrites v[0] just
        // before it is appended, so each printed value belongs to the attribute just read.
        int[] v = new int[1];
        StringBuilder b = new StringBuilder();
        // A failed query prints "N/A" in place of the number, so every line is still written.
        b.append("  EGL_RED_SIZE: ").append(EGL14.eglGetConfigAttrib(eglDisplay, eglConfig, EGL14.EGL_RED_SIZE, v, 0) ? v[0] : "N/A").append("\n")
                .append("  EGL_GREEN_SIZE: ").append(EGL14.eglGetConfigAttrib(eglDisplay, eglConfig, EGL14.EGL_GREEN_SIZE, v, 0) ? v[0] : "N/A").append("\n")
                .append("  EGL_BLUE_SIZE: ").append(EGL14.eglGetConfigAttrib(eglDisplay, eglConfig, EGL14.EGL_BLUE_SIZE, v, 0) ? v[0] : "N/A").append("\n")
                .append("  EGL_ALPHA_SIZE: ").append(EGL14.eglGetConfigAttrib(eglDisplay, eglConfig, EGL14.EGL_ALPHA_SIZE, v, 0) ? v[0] : "N/A").append("\n")
                .append("  EGL_DEPTH_SIZE: ").append(EGL14.eglGetConfigAttrib(eglDisplay, eglConfig, EGL14.EGL_DEPTH_SIZE, v, 0) ? v[0] : "N/A").append("\n")
                .append("  EGL_STENCIL_SIZE: ").append(EGL14.eglGetConfigAttrib(eglDisplay, eglConfig, EGL14.EGL_STENCIL_SIZE, v, 0) ? v[0] : "N/A").append("\n");

        b.append("  EGL_RENDERABLE_TYPE: ");
        // Bitmask attributes print the raw number followed by the names of the set flags in
        // parentheses, e.g. a value with only the ES and ES2 bits gives the number and then
        // "(EGL_OPENGL_ES_BIT,EGL_OPENGL_ES2_BIT)".
        if (EGL14.eglGetConfigAttrib(eglDisplay, eglConfig, EGL14.EGL_RENDERABLE_TYPE, v, 0)) {
            b.append(v[0]).append(" (");
            int count = 0;
            if ((v[0] & 8) > 0) {
                b.append("EGL_OPENGL_BIT");
                count++;
            }
            if ((v[0] & EGL14.EGL_OPENGL_ES_BIT) > 0) {
                // The post-increment puts a comma before every flag name except the first one
                // printed.
                if (count++ > 0) b.append(",");
                b.append("EGL_OPENGL_ES_BIT");
            }
            if ((v[0] & EGL14.EGL_OPENGL_ES2_BIT) > 0) {
                if (count++ > 0) b.append(",");
                b.append("EGL_OPENGL_ES2_BIT");
            }
            if ((v[0] & EGL14.EGL_OPENVG_BIT) > 0) {
                if (count > 0) b.append(",");
                b.append("EGL_OPENVG_BIT");
            }
            b.append(")");
        } else {
            b.append("N/A");
        }
        b.append("\n");

        b.append("  EGL_SURFACE_TYPE: ");
        // Same layout as the renderable type line, except no space comes before the opening
        // parenthesis.
        if (EGL14.eglGetConfigAttrib(eglDisplay, eglConfig, EGL14.EGL_SURFACE_TYPE, v, 0)) {
            b.append(v[0]).append("(");
            int count = 0;
            if ((v[0] & EGL14.EGL_PBUFFER_BIT) > 0) {
                b.append("EGL_PBUFFER_BIT");
                count++;
            }
            if ((v[0] & EGL14.EGL_PIXMAP_BIT) > 0) {
                if (count++ > 0) b.append(",");
                b.append("EGL_PIXMAP_BIT");
            }
            if ((v[0] & EGL14.EGL_WINDOW_BIT) > 0) {
                if (count++ > 0) b.append(",");
                b.append("EGL_WINDOW_BIT");
            }
            if ((v[0] & EGL14.EGL_VG_COLORSPACE_LINEAR_BIT) > 0) {
                if (count++ > 0) b.append(",");
                b.append("EGL_VG_COLORSPACE_LINEAR_BIT");
            }
            if ((v[0] & EGL14.EGL_VG_ALPHA_FORMAT_PRE_BIT) > 0) {
                if (count++ > 0) b.append(",");
                b.append("EGL_VG_ALPHA_FORMAT_PRE_BIT");
            }
            if ((v[0] & EGL14.EGL_MULTISAMPLE_RESOLVE_BOX_BIT) > 0) {
                if (count++ > 0) b.append(",");
                b.append("EGL_MULTISAMPLE_RESOLVE_BOX_BIT");
            }
            if ((v[0] & EGL14.EGL_SWAP_BEHAVIOR_PRESERVED_BIT) > 0) {
                if (count > 0) b.append(",");
                b.append("EGL_SWAP_BEHAVIOR_PRESERVED_BIT");
            }
            b.append(")");
        } else {
            b.append("N/A");
        }
        b.append("\n");

        b.append("  EGL_RECORDABLE_ANDROID: ")
                .append(EGL14.eglGetConfigAttrib(eglDisplay, eglConfig, EGL_RECORDABLE_ANDROID, v, 0) ? v[0] : "N/A").append("\n");
        return b.toString();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static EGLConfig[] getConfigs(EGLDisplay eglDisplay) {
        // EGL14 refuses a null array, so the configs are read into an array that grows until it
        // is not filled.
        int[] count = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        // Trace with 3 configs: the buffer grows from 1 to 2 to 4; at 4 only 3 slots are filled,
        // the loop ends, and the copy trims the array to 3.
        while (EGL14.eglGetConfigs(eglDisplay, configs, 0, configs.length, count, 0)
                && count[0] == configs.length) {
            configs = new EGLConfig[configs.length * 2];
        }
        return Arrays.copyOf(configs, count[0]);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Throwable dumpConfigs(EGLDisplay eglDisplay) {
        StringBuilder b = new StringBuilder();
        int[] v = new int[1];
        EGLConfig[] configs = getConfigs(eglDisplay);
        // A query that fails at once gives no configs, so the result is just "0;".
        int configCount = configs.length;
        // The string is the config count and a semicolon, then one semicolon-terminated group per
        // config of nine comma-separated values: red, green, blue, alpha, depth, stencil,
        // renderable type, surface type, recordable; e.g. "1;8,8,8,8,24,8,,,;" when the last three
        // queries failed.
        b.append(configCount).append(";");
        for (int i = 0; i < configCount; i++) {
            EGLConfig c = configs[i];
            b.append(EGL14.eglGetConfigAttrib(eglDisplay, c, EGL14.EGL_RED_SIZE, v, 0) ? v[0] : "").append(",")
                    .append(EGL14.eglGetConfigAttrib(eglDisplay, c, EGL14.EGL_GREEN_SIZE, v, 0) ? v[0] : "").append(",")
                    .append(EGL14.eglGetConfigAttrib(eglDisplay, c, EGL14.EGL_BLUE_SIZE, v, 0) ? v[0] : "").append(",")
                    .append(EGL14.eglGetConfigAttrib(eglDisplay, c, EGL14.EGL_ALPHA_SIZE, v, 0) ? v[0] : "").append(",")
                    .append(EGL14.eglGetConfigAttrib(eglDisplay, c, EGL14.EGL_DEPTH_SIZE, v, 0) ? v[0] : "").append(",")
                    .append(EGL14.eglGetConfigAttrib(eglDisplay, c, EGL14.EGL_STENCIL_SIZE, v, 0) ? v[0] : "").append(",")
                    .append(EGL14.eglGetConfigAttrib(eglDisplay, c, EGL14.EGL_RENDERABLE_TYPE, v, 0) ? v[0] : "").append(",")
                    .append(EGL14.eglGetConfigAttrib(eglDisplay, c, EGL14.EGL_SURFACE_TYPE, v, 0) ? v[0] : "").append(",")
                    .append(EGL14.eglGetConfigAttrib(eglDisplay, c, EGL_RECORDABLE_ANDROID, v, 0) ? v[0] : "")
                    .append(";");
        }
        // The Throwable is returned, not thrown, and holds the string as its message.
        return new Throwable(b.toString());
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isRecordableSupported() {
        EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            // Both setup failures throw GLException carrying the pending EGL error code in hex, so
            // the method never returns false for them.
            throw new GLException(0, "eglGetDisplay: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        int[] vers = new int[2];
        // The major version lands in vers[0] and the minor in vers[1]; only the success flag is
        // used.
        if (!EGL14.eglInitialize(eglDisplay, vers, 0,
                vers, 1)) {
            throw new GLException(0, "eglInitialize: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        String exts = EGL14.eglQueryString(eglDisplay, EGL14.EGL_EXTENSIONS);
        // The extension string is split on spaces and each token is compared ignoring case, so
        // true means "EGL_ANDROID_recordable" appears as a whole token.
        for (String ext : exts.split(" ")) {
            if ("EGL_ANDROID_recordable".equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }
}
