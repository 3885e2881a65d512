/*
 * Enumerates the three image quality presets, each with a numeric index plus label and icon
 * resources, and maps a stored index back to a preset.
 */
package app.capability;

import com.galsario.remote.pcp.v2.R;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;


public enum ImageQuality {
    Original(0, R.string.image_quality_original, R.drawable.ic_image_quality_original),
    HighQuality(1, R.string.image_quality_high_quality, R.drawable.ic_image_quality_high_quality),
    HighSpeed(2, R.string.image_quality_high_speed, R.drawable.ic_image_quality_high_speed);

    /**
     * Matches declaration order: 0, 1, 2.
     */
    public final int index;

    public final int nameRes;

    public final int iconRes;

    ImageQuality(int index, @StringRes int nameRes, @DrawableRes int iconRes) {
        this.index = index;
        this.nameRes = nameRes;
        this.iconRes = iconRes;
    }

    /**
     * Any index other than 0, 1 or 2 yields defaultValue, which may be null.
     */
    @Nullable
    public static ImageQuality fromIndex(int index, @Nullable ImageQuality defaultValue) {
        switch (index) {
            case 0:
                return Original;
            case 1:
                return HighQuality;
            case 2:
                return HighSpeed;
            default:
                return defaultValue;
        }
    }
}
