/*
 * Lists the selectable audio quality levels. Each pairs a fixed format that differs only in
 * bitrate with a label resource and the matching AudioCapability tier index. Callers turn a tier
 * into the list of levels it allows, or map a stored index or a format back to a level.
 */
package app.capability;

import com.galsario.remote.pcp.v2.R;

import androidx.annotation.Nullable;

import com.galsario.remote.audio.AudioFormat;
import com.galsario.remote.utils.ObjectUtils;


public enum AudioQuality {
    /**
     * Declared highest first, and fromFormat scans values() in this order, so the earliest
     * matching entry wins.
     */
    ULTRA_384(new AudioFormat(48000, 32, 960, 2, 2, 384000), R.string.audio_quality_ultra_384, AudioCapability.INDEX_ULTRA_384),
    ULTRA_256(new AudioFormat(48000, 32, 960, 2, 2, 256000), R.string.audio_quality_ultra_256, AudioCapability.INDEX_ULTRA_256),
    HIGH(new AudioFormat(48000, 32, 960, 2, 2, 128000), R.string.audio_quality_high, AudioCapability.INDEX_HIGH),
    MEDIUM(new AudioFormat(48000, 32, 960, 2, 2, 64000), R.string.audio_quality_medium, AudioCapability.INDEX_MEDIUM),
    LOW(new AudioFormat(48000, 32, 960, 2, 2, 32000), R.string.audio_quality_low, AudioCapability.INDEX_LOW);

    public final AudioFormat format;

    public final int nameRes;

    public final int index;

    AudioQuality(AudioFormat format, int nameRes, int index) {
        this.format = format;
        this.nameRes = nameRes;
        this.index = index;
    }

    /**
     * Any index other than the two ultra tiers, LOW and MEDIUM included, falls through default to
     * the three-level list. Each call returns a new array.
     */
    public static AudioQuality[] levelsFor(@AudioCapability.Index int cap) {
        switch (cap) {
            default:
            case AudioCapability.INDEX_HIGH:
                return new AudioQuality[]{HIGH, MEDIUM, LOW};
            case AudioCapability.INDEX_ULTRA_256:
                return new AudioQuality[]{ULTRA_256, HIGH, MEDIUM, LOW};
            case AudioCapability.INDEX_ULTRA_384:
                return new AudioQuality[]{ULTRA_384, ULTRA_256, HIGH, MEDIUM, LOW};
        }
    }

    /**
     * Null, or any index outside 0 to 4, yields defaultVal, which may itself be null.
     */
    @Nullable
    public static AudioQuality fromIndex(@Nullable Integer index, AudioQuality defaultVal) {

        if (null == index) {
            return defaultVal;
        }

        switch ((int) index) {
            case AudioCapability.INDEX_LOW:
                return LOW;
            case AudioCapability.INDEX_MEDIUM:
                return MEDIUM;
            case AudioCapability.INDEX_HIGH:
                return HIGH;
            case AudioCapability.INDEX_ULTRA_256:
                return ULTRA_256;
            case AudioCapability.INDEX_ULTRA_384:
                return ULTRA_384;
        }
        return defaultVal;
    }

    @Nullable
    public static AudioQuality fromFormat(@Nullable AudioFormat format, AudioQuality defaultVal) {

        if (null == format) {
            return defaultVal;
        }

        // A level matches on an equal format or on an equal bitrate alone, so a format with
        // bitrate 128000 but other fields changed still maps to HIGH.
        for (AudioQuality val : values()) {
            if (ObjectUtils.equals(val.format, format) || val.format.bitrate == format.bitrate) {
                return val;
            }
        }
        return defaultVal;
    }

}
