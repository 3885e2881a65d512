/*
 * Creates platform video decoders for H.264 or HEVC, given either a numeric codec type or a MIME
 * type, and returns each one paired with the MIME type it was made for. BaseCodecFactory turns the
 * numeric type into a MIME type and hands off to createForMimeType, which each subclass supplies.
 * One subclass asks the platform for any decoder of that type, and one opens fixed codec names.
 * The fallback subclass starts with the platform's choice and swaps in the fixed-name decoder when
 * the chosen codec's name is on the block list.
 */
package com.galsario.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface CodecFactory {

    interface MimeTypes {
        /**
         * Kept only in source and declares no members, so it leaves nothing in compiled classes.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface MimeType {
        }

        String HEVC_MIME = MediaFormat.MIMETYPE_VIDEO_HEVC;
        String AVC_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    }


    /**
     * The factories keep no reference to the codec after returning it, so configuring and
     * releasing it is left to the caller.
     */
    class CodecInfo {
        public final String mimeType;
        public final MediaCodec codec;

        public CodecInfo(String mimeType, MediaCodec codec) {
            this.mimeType = mimeType;
            this.codec = codec;
        }
    }

    CodecInfo createForCodecType(int type) throws IOException;

    CodecInfo createForMimeType(@NonNull String mimeType) throws IOException;

    class CodecBlacklist {
        private static final String[] blacklist = {
                "ARC.h264.decode"
        };

        /**
         * Matches whole names ignoring case, so a name that merely contains a listed entry is not
         * blocked; a null or empty name returns false.
         */
        static boolean isBlacklisted(String codec) {
            if (!TextUtils.isEmpty(codec)) {
                for (String block : blacklist) {
                    if (block.equalsIgnoreCase(codec)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    abstract class BaseCodecFactory implements CodecFactory {

        public BaseCodecFactory() {
        }

        /**
         * Final, so subclasses only decide how a MIME type becomes a codec; 0 maps to AVC and 1 to
         * HEVC, and any other value, such as 2, throws IOException before any codec is created.
         */
        @Override
        public final CodecInfo createForCodecType(int type) throws IOException, IllegalArgumentException {
            switch (type) {
                case 0: // H.264
                    return createForMimeType(MediaFormat.MIMETYPE_VIDEO_AVC);
                case 1: // HEVC
                    return createForMimeType(MediaFormat.MIMETYPE_VIDEO_HEVC);
                default:
                    throw new IOException("Unsupported codec type:" + type);
            }
        }
    }

    /**
     * Create MediaCodec with mime type
     */
    class TypeCodecFactory extends BaseCodecFactory {

        public TypeCodecFactory() {
        }

        @Override
        public CodecInfo createForMimeType(@NonNull String mimeType) throws IOException, IllegalArgumentException {
            return new CodecInfo(mimeType, MediaCodec.createDecoderByType(mimeType));
        }
    }

    /**
     * Create MediaCodec by codec name
     */
    class NamedCodecFactory extends BaseCodecFactory {
        public NamedCodecFactory() {
        }

        @Override
        public CodecInfo createForMimeType(@NonNull String mimeType) throws IOException, IllegalArgumentException {
            // A string switch compares with equals, so the MIME type must match the constant
            // exactly, including case; anything else falls through to the IOException.
            switch (mimeType) {
                case MimeTypes.AVC_MIME:
                    return new CodecInfo(mimeType, MediaCodec.createByCodecName("OMX.google.h264.decoder"));
                case MimeTypes.HEVC_MIME:
                    return new CodecInfo(mimeType, MediaCodec.createByCodecName("OMX.google.hevc.decoder"));
            }
            throw new IOException("Unsupport mimeType:+" + mimeType);
        }
    }

    /**
     * Create MediaCodec with mime type but fallback to named codec if the created codec is blacklisted
     */
    class FallbackCodecFactory extends BaseCodecFactory {
        private final Logger logger = LoggerFactory.getLogger("ST-Video");

        @Override
        public CodecInfo createForMimeType(@NonNull String mimeType) throws IOException, IllegalArgumentException {
            CodecFactory.CodecInfo info = new TypeCodecFactory().createForMimeType(mimeType);
            if (info != null && info.codec != null) {
                logger.trace("MediaCodec name:{}", info.codec.getName());
                String codecName = info.codec.getName();
                if (CodecBlacklist.isBlacklisted(codecName)) {
                    logger.info("MediaCodec fallback HW decoder({}) ==> ({})", codecName, "OMX.google.h264.decoder");
                    // The rejected codec is released before the replacement is created, so the two
                    // are never held at once; for a MIME type that is neither AVC nor HEVC, the
                    // replacement call throws IOException after this release.
                    info.codec.release();
                    info = new NamedCodecFactory().createForMimeType(mimeType);
                }
                return info;
            }
            return null;
        }
    }
}
