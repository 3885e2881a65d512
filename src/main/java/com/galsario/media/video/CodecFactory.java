/*
 * Creates MediaCodec decoders for AVC or HEVC and pairs each one with its MIME type in a
 * CodecHandle. createByType turns the numeric type 0 or 1 into a MIME and calls createByMime,
 * which each subclass supplies. One subclass asks the platform by type, one creates a fixed
 * software codec by name, and one asks by type and then swaps to the software codec when the
 * returned codec's name is in the block list.
 */
package com.galsario.media.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringDef;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 將MediaCodec實體的建立抽象化
 */
public interface CodecFactory {

    /**
     * 已知的MIME-TYPE
     */
    public interface MimeTypes {
        String AVC_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
        String HEVC_MIME = MediaFormat.MIMETYPE_VIDEO_HEVC;

        /**
         * Lint limits annotated String values to these two constants. The SOURCE retention means
         * nothing is checked at run time.
         */
        @StringDef({AVC_MIME, HEVC_MIME})
        @Retention(RetentionPolicy.SOURCE)
        @interface MimeSource {
        }
    }

    /**
     * Defines the known/unknown MediaCodec names
     */
    public class CodecNames {
        /**
         * 在黑名單的codec,將用fallback的SW codec取代
         */
        private static final String[] BLACKLIST = new String[]{
                "ARC.h264.decode"
        };

        /**
         * Does a case-insensitive exact match against BLACKLIST. A null or empty name returns
         * false without scanning.
         */
        static boolean isBlacklisted(String name) {
            if (!TextUtils.isEmpty(name)) {
                for (String s : BLACKLIST) {
                    if (s.equalsIgnoreCase(name)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Mime decoded result
     */
    public class CodecHandle {
        public final String mimeType;
        public final MediaCodec codec;

        public CodecHandle(String mimeType, MediaCodec codec) {
            this.mimeType = mimeType;
            this.codec = codec;
        }
    }

    /**
     * A {@link MediaCodec} adjust factory for creating based on $mime
     */
    public CodecHandle createByMime(@NonNull String mime) throws IOException;

    /**
     * A {@link MediaCodec} type-based convenience factory for creating based on $type
     */
    public CodecHandle createByType(int codecType) throws IOException;

    /**
     * Base {@link CodecFactory} that maps a codec type to its MIME type.
     */
    public abstract class BaseCodecFactory implements CodecFactory {
        @Override
        public final CodecHandle createByType(int codecType) throws IOException, IllegalArgumentException {
            CodecHandle codecHandle;
            switch (codecType) {
                case 0:
                    codecHandle = createByMime(CodecFactory.MimeTypes.AVC_MIME);
                    break;
                case 1:
                    codecHandle = createByMime(CodecFactory.MimeTypes.HEVC_MIME);
                    break;
                default:
                    throw new IOException("Unsupported codec type:" + codecType);
            }
            return codecHandle;
        }
    }

    /**
     * Implementation of {@link CodecFactory} that creates "fallback" decoders by SW codec name.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public class SoftwareCodecFactory extends BaseCodecFactory {
        @Override
        public CodecHandle createByMime(@NonNull String mime) throws IOException, IllegalArgumentException {
            CodecHandle codecHandle;
            // A switch on a String compares with equals, so mime must match a constant's text
            // exactly. A null mime throws NullPointerException here.
            switch (mime) {
                case CodecFactory.MimeTypes.AVC_MIME:
                    // Creates the decoder by a fixed codec name rather than by type lookup.
                    // createByCodecName throws IOException if no codec with that name can be
                    // created.
                    codecHandle = new CodecHandle(mime, MediaCodec.createByCodecName("OMX.google.h264.decoder"));
                    break;
                case CodecFactory.MimeTypes.HEVC_MIME:
                    codecHandle = new CodecHandle(mime, MediaCodec.createByCodecName("OMX.google.hevc.decoder"));
                    break;
                default:
                    throw new IOException("Unsupport mimeType:" + "+" + mime);
            }
            return codecHandle;
        }
    }

    /**
     * Implementation of {@link CodecFactory} that creates HW codecs only.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public class HardwareCodecFactory extends BaseCodecFactory {
        @Override
        public CodecHandle createByMime(@NonNull String mime) throws IOException, IllegalArgumentException {
            // The platform's type lookup chooses the decoder. This method adds no check of its own
            // on which codec comes back.
            MediaCodec decoder = MediaCodec.createDecoderByType(mime);
            return new CodecHandle(mime, decoder);
        }
    }

    /**
     * Implementation of {@link CodecFactory} that creates HW codecs by default and fallback to SW if the codec name is one of the known defects.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public class FallbackCodecFactory extends BaseCodecFactory {
        private final Logger LOG = LoggerFactory.getLogger("ST-Media");

        @Override
        public CodecHandle createByMime(@NonNull String mime) throws IOException, IllegalArgumentException {
            // Always tries the type lookup first. The name check below runs on whatever codec it
            // returned.
            CodecHandle codecHandle = new HardwareCodecFactory().createByMime(mime);
            // A null handle or a handle without a codec falls through to return null instead of a
            // handle.
            if ((codecHandle != null) && (codecHandle.codec != null)) {
                LOG.trace("MediaCodec name:{}", codecHandle.codec.getName());
                String name = codecHandle.codec.getName();
                if (CodecNames.isBlacklisted(name)) {
                    LOG.info("MediaCodec fallback HW decoder({}) ==> ({})", name, "OMX.google.h264.decoder");
                    // The rejected codec is released before the handle is overwritten, since
                    // nothing else keeps a reference to it.
                    codecHandle.codec.release();
                    // If mime has no software decoder, this throws IOException after the first
                    // codec has already been released.
                    codecHandle = new SoftwareCodecFactory().createByMime(mime);
                }
                return codecHandle;
            }
            return null;
        }
    }
}
