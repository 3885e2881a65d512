/*
 * Static helpers for Android views and screens. They classify the device by its smallest screen
 * width in dp, convert between dp, sp and pixels, and set system UI visibility flags. They also
 * look up framework resources by name, measure windows and drawables, and color matches of a query
 * inside a TextView. The methods share no state beyond a logger, so call order does not matter.
 * getScreenSizeBucket and isTablet both read getSmallestScreenWidthDp, and pxToDp(Context, int)
 * defers to the DisplayMetrics overload.
 */
package com.galsario.remote.utils;

import com.galsario.remote.pcp.v2.R;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.window.layout.WindowMetricsCalculator;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public class ViewUtils {

    /**
     * Thresholds in dp for getScreenSizeBucket, checked against the smallest screen width from
     * largest to smallest.
     */
    public static final int SCREEN_WIDTH_SMALL_DP =320;
    public static final int SCREEN_WIDTH_NORMAL_DP=480;
    public static final int SCREEN_WIDTH_LARGE_DP =600;
    public static final int SCREEN_WIDTH_XLARGE_DP = 720;

    /**
     * Returned by getScreenSizeBucket when the smallest width is below SCREEN_WIDTH_SMALL_DP.
     */
    public static final int SCREEN_SIZE_UNKNOWN = 0;
    private static final Logger LOG = LoggerFactory.getLogger("ST-ViewUtil");

    /**
     * Adds the underline flag while keeping any paint flags already on the view.
     */
    public static void underline(TextView tv) {
        tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Starts from the 600 dp smallest-width test, then lets device identity override it. For one
     * manufacturer, two exact model strings force the answer either way and other models keep the
     * width test. For every other manufacturer, DeviceUtils.isTabletLike or a case-insensitive
     * manufacturer match can only turn the answer to true.
     */
    public static boolean isTablet(Context context) {
        int bucket = getSmallestScreenWidthDp(context);
        boolean isTablet = bucket >= 600;

        if (Build.MANUFACTURER.equals("Amazon")) {
            if (Build.MODEL.equals("Kindle Fire"))
                isTablet = false;

            if (Build.MODEL.equals("KFTT"))
                isTablet = true;

        } else if (DeviceUtils.isTabletLike(context) ||
            Build.MANUFACTURER.equalsIgnoreCase("Oculus")) {
            isTablet = true;
        }
        return isTablet;
    }

    /**
     * Hides the status and navigation bars and lays content out behind them; a null view is
     * ignored.
     */
    public static void enterImmersiveMode(final View view) {
        LOG.trace("view:{}", view);
        if (view==null){
            return;
        }
        int newUiOption = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        newUiOption |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        newUiOption |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        newUiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        newUiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;

        // Sticky immersive mode: the bars show semi-transparently on swipe and the flags are kept.
        newUiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        // Returns early when the view already reports exactly this flag set, so the flags are
        // written only when they change.
        if (view.getSystemUiVisibility()==newUiOption){
            return;
        }

        view.setSystemUiVisibility(newUiOption);
    }

    /**
     * Lets content extend under the status and navigation bars while both stay visible.
     * LAYOUT_STABLE keeps the insets as if the bars were shown, so layout does not jump when they
     * toggle.
     */
    public static void setFullscreenLayout(View view) {
        LOG.trace("view:{}", view);
        if (view==null){
            return;
        }
        int newUiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        newUiOption |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        newUiOption |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        view.setSystemUiVisibility(newUiOption);
    }

    /**
     * Multiplies by density and adds 0.5 but returns the float without truncating, so 10 dp at
     * density 2.0 gives 20.5; dpToPxRounded is the integer form.
     */
    public static float dpToPx(Context context,float valueInDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return valueInDp * displayMetrics.density+0.5f;
    }

    /**
     * scaledDensity includes the user's font scale, so 10 sp at density 2.0 and font scale 1.3
     * gives 26.
     */
    public static float spToPx(Context context,float value){
        return value*context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity. Returns
     * null when the chain ends at a context that is not a wrapper.
     */
    public static Activity findActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Looks the name up among framework dimens, where an id of 0 means not found; the float
     * dimension is truncated to int.
     */
    public static int getSystemDimenPixels(final String name) {
        final int id = Resources.getSystem().getIdentifier(name, "dimen", "android");
        if (id == 0) {
            return 0;
        }
        return (int)Resources.getSystem().getDimension(id);
    }

    /**
     * This lookup and the next two return the framework resource id for the name, or 0 when there
     * is none.
     */
    public static int getSystemDrawableId(final String name) {
        return Resources.getSystem().getIdentifier(name, "drawable", "android");
    }

    public static int getSystemIdId(final String name) {
        return Resources.getSystem().getIdentifier(name, "id", "android");
    }

    public static int getSystemLayoutId(final String name) {
        return Resources.getSystem().getIdentifier(name, "layout", "android");
    }

    public static Point getDrawableSize(final int drawableId, Context context){
        // Take advantage of inJustDecodeBounds
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image header is read, so the out fields are filled without allocating pixel
        // memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), drawableId, options);

        // To determine the drawable size, need to take into account
        // inDensity and inTargetDensity of the options since
        // decodeResource scales up the bitmap
        final int width;
        final int height;
        // An inDensity of 0 means no density scaling, so the raw size stands. Otherwise 100 px at
        // inDensity 160 and inTargetDensity 480 gives 300.
        if (options.inDensity == 0) {
            width = options.outWidth;
            height = options.outHeight;
        } else {
            width = options.outWidth * options.inTargetDensity / options.inDensity;
            height = options.outHeight * options.inTargetDensity / options.inDensity;
        }

        // A failed decode leaves outWidth and outHeight at -1, which this check turns into null.
        return width > 0 && height > 0 ? new Point(width, height) : null;
    }

    /**
     * A null activity gives 0. On API 29 and up, the current window bounds come from the window
     * manager library. Below that, the decor view's height is used, which stays 0 until the view
     * has been laid out.
     */
    public static int getWindowHeight(Activity activity) {
        int height = 0;

        if (activity == null)
            return height;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final WindowMetricsCalculator windowMetricsCalculator = WindowMetricsCalculator.getOrCreate();
            height = windowMetricsCalculator.computeCurrentWindowMetrics(activity).getBounds().height();
        } else {
            height = activity.getWindow().getDecorView().getHeight();
        }

        return height;
    }

    /**
     * Width counterpart of getWindowHeight, with the same null and API-level branches.
     */
    public static int getWindowWidth(Activity activity) {
        int width = 0;

        if (activity == null)
            return width;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final WindowMetricsCalculator windowMetricsCalculator = WindowMetricsCalculator.getOrCreate();
            width = windowMetricsCalculator.computeCurrentWindowMetrics(activity).getBounds().width();
        } else {
            width = activity.getWindow().getDecorView().getWidth();
        }

        return width;
    }

    public static int pxToDp(final Context context, final int pixels) {
        return pxToDp(context.getResources().getDisplayMetrics(), pixels);
    }

    /**
     * Divides by density and rounds, so 301 px at density 2.0 gives 150.5, rounded to 151.
     */
    public static int pxToDp(final DisplayMetrics metrics, final int pixels) {
        return Math.round(pixels / metrics.density);
    }



    /**
     * Reads the framework navigation_bar_height dimen through the application context. When the
     * name is missing, getIdentifier yields 0 and getDimensionPixelSize throws NotFoundException,
     * which is logged and leaves the result at 0.
     */
    public static int getNavigationBarHeight(@NonNull Context appContext) {
        int navBarHeight = 0;
        try {
            Resources resources = appContext.getApplicationContext().getResources();
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            navBarHeight = resources.getDimensionPixelSize(id);
        } catch (Resources.NotFoundException e) {
            LOG.warn("Exception:\n", e);
        }
        return navBarHeight;
    }

    /**
     * Adds 0.5 before the cast so positive results round to nearest: 3 dp at density 2.25 gives
     * 7.25, cast to 7.
     */
    public static int dpToPxRounded(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Maps the smallest width to the largest threshold it reaches, so 540 dp gives 480 and 300 dp
     * gives SCREEN_SIZE_UNKNOWN.
     */
    public static int getScreenSizeBucket(Context context) {
        int bucket = getSmallestScreenWidthDp(context);

        if (bucket >= ViewUtils.SCREEN_WIDTH_XLARGE_DP)
            return ViewUtils.SCREEN_WIDTH_XLARGE_DP;
        else if (bucket >= ViewUtils.SCREEN_WIDTH_LARGE_DP)
            return ViewUtils.SCREEN_WIDTH_LARGE_DP;
        else if (bucket >= ViewUtils.SCREEN_WIDTH_NORMAL_DP)
            return ViewUtils.SCREEN_WIDTH_NORMAL_DP;
        else if (bucket >= ViewUtils.SCREEN_WIDTH_SMALL_DP)
            return ViewUtils.SCREEN_WIDTH_SMALL_DP;
        else
            return ViewUtils.SCREEN_SIZE_UNKNOWN;
    }

    /**
     * smallestScreenWidthDp does not change when the device rotates, so the buckets and tablet
     * test stay stable across orientations.
     */
    public static int getSmallestScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp;
    }

    /**
     * Sets the text as spannable, colors every non-overlapping occurrence of queryText and returns
     * how many it colored. isLowerCase makes the search case-insensitive by lower-casing both
     * strings in Locale.US. isForegroundSpan picks a foreground span instead of a background span.
     * A color of 0 falls back to the app's highlight color resource.
     */
    public static int highlightText(TextView textview, String text, String queryText, int color, final boolean isLowerCase, final boolean isForegroundSpan) {
        textview.setText(text, TextView.BufferType.SPANNABLE);
        // Spans go onto the spannable text the view itself holds, so they show without another
        // setText.
        final Spannable spanText = (Spannable)textview.getText();

        // An empty query would match at the same index forever
        if (queryText.isEmpty()) return 0;

        if (isLowerCase) {
            text = text.toLowerCase(Locale.US);
            queryText = queryText.toLowerCase(Locale.US);
        }

        int start = text.indexOf(queryText);
        int end = 0;
        int match_count = 0;

        if (color == 0)
            color = textview.getResources().getColor(R.color.text_highlight);

        while(start >= 0 && start + queryText.length() - 1 < text.length()) {
            end = start + queryText.length();
            if (text.substring(start, end).contentEquals(queryText)) {
                match_count++;
                switch (isForegroundSpan ? 2 : 1) {
                    case 1:
                        spanText.setSpan(new BackgroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case 2:
                        spanText.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                }
            }
            // The search resumes after the end of the current match, so matches never overlap:
            // aaaa with aa colors positions 0 and 2, a count of 2.
            start = text.indexOf(queryText, start + queryText.length());
        }
        return match_count;
    }

    /**
     * Case-sensitive; colors only the first occurrence, with a foreground span.
     */
    public static void highlightFirstMatch(TextView textview, String text, String queryText, int color) {
        textview.setText(text, TextView.BufferType.SPANNABLE);
        final Spannable spanText = (Spannable)textview.getText();

        int start = text.indexOf(queryText);
        int end = start + queryText.length();
        spanText.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    /** The screen's size in pixels. */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** The shorter side of the screen in pixels. */
    public static int getScreenShortSide(Context context) {
        Point size = getScreenSize(context);
        return Math.min(size.x, size.y);
    }

    /** Settings screens follow the device: phones stay in portrait, tablets turn freely. */
    public static void setupActivity(Activity activity) {
        if (!isTablet(activity)) {
            activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
