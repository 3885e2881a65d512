/*
 * Builds a view's context from its XML attributes. The materialThemeOverlay style becomes a
 * ContextThemeWrapper, and any theme set on the view is then applied on top. Both helpers recycle
 * their TypedArray and return 0 when nothing is set.
 */
package themeutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.StyleRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

public class ThemeOverlayUtils {
    private static final int[] themeAttrs = {
            android.R.attr.theme,
            com.google.android.material.R.attr.theme
    };

    private static final int[] overlayAttrs = {
            com.google.android.material.R.attr.materialThemeOverlay
    };

    private ThemeOverlayUtils() { }

    @StyleRes
    private static int getThemeStyleId(@NonNull Context context, AttributeSet attrs) {
        // Index 0 is android:theme and index 1 the Material theme attribute, matching the array
        // order. android:theme wins when both are set.
        TypedArray ta = context.obtainStyledAttributes(attrs, themeAttrs);
        final int fromAndroidTheme = ta.getResourceId(0, 0);
        final int fromCustomTheme = ta.getResourceId(1, 0);
        ta.recycle();
        return fromAndroidTheme != 0 ? fromAndroidTheme : fromCustomTheme;
    }

    @StyleRes
    private static int getStyleResourceId(@NonNull Context context,
                                          @Nullable AttributeSet attrs,
                                          @AttrRes int defStyleAttr,
                                          @StyleRes int defStyleRes) {
        // This lookup honours defStyleAttr and defStyleRes, so the overlay can come from a default
        // style when the XML omits it.
        TypedArray ta = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        final int styleId = ta.getResourceId(0, 0);
        ta.recycle();
        return styleId;
    }

    /**
     * Wraps the context in the overlay style resolved from the attributes, unless there is none
     * or the context already uses it.
     */
    @NonNull
    public static Context createThemedContext(@NonNull Context context,
                                              @Nullable AttributeSet attrs,
                                              @AttrRes int defStyleAttr,
                                              @StyleRes int defStyleRes) {
        final int themeStyleId = getStyleResourceId(context, attrs, defStyleAttr, defStyleRes);
        // Only androidx ContextThemeWrapper instances are checked. A context already wrapped with
        // the same overlay id is returned as is, so the overlay is not stacked twice.
        final boolean styled = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == themeStyleId;
        if (themeStyleId == 0 || styled) {
            return context;
        }
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, themeStyleId);

        final int androidWidgetThemeId = getThemeStyleId(context, attrs);
        if (androidWidgetThemeId != 0) {
            // Forcing the view's theme on top lets it override the overlay: overlay X plus
            // android:theme Y yields a theme where Y's attributes replace X's.
            themeWrapper.getTheme().applyStyle(androidWidgetThemeId, true);
        }
        return themeWrapper;
    }
}
