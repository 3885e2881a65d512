package com.galsario.remote.xpad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.InputFilter;
import android.view.View;

import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.xpad.editor.EditableButtonInfo;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;

import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Images and widgets of the gamepad pad and editor: skins and labels as drawables, views drawn to
 * bitmaps, thumbnails written to files, and the widget of each kind of control.
 */
public final class BitmapFiles {
    private static final Logger LOG = LoggerFactory.getLogger("ST-XPad");
    /** Profile names become file names: these characters are refused. */
    private static final String FORBIDDEN = "\\/:*?\"<>|";
    private static final int MAX_NAME_LENGTH = 32;

    private BitmapFiles() {
    }

    /** The drawable of a resource; null for id 0. */
    public static Drawable load(Context context, int resId) {
        return resId == 0 ? null : context.getResources().getDrawable(resId);
    }

    /**
     * The foreground with the label image drawn over it; either may be 0. The text, when given,
     * is shown by the button itself, so it is not drawn here.
     */
    public static Drawable loadWithLabel(Context context, int foregroundRes, int labelRes, String text) {
        Drawable foreground = load(context, foregroundRes);
        Drawable label = load(context, labelRes);
        if (foreground == null) {
            return label;
        }
        if (label == null) {
            return foreground;
        }
        return new LayerDrawable(new Drawable[]{foreground, label});
    }

    /** The background skin name of a button: the alternate colour for background 1. */
    public static String backgroundName(EditableButtonInfo info) {
        return 1 == info.getBGColor() ? "button_background_alt" : "button_background";
    }

    /** A key icon on its button's background, as the pad will show it. */
    public static Drawable createKeyDrawable(int iconRes, EditableButtonInfo info, Context context) {
        int background = context.getResources().getIdentifier(backgroundName(info), "drawable",
                context.getPackageName());
        return loadWithLabel(context, background, iconRes, null);
    }

    /** The view as it is drawn now, measured first when it has not been laid out. */
    public static Drawable createLabelDrawable(View view) {
        return new BitmapDrawable(view.getResources(), captureView(view));
    }

    public static Bitmap captureView(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes the bitmap as PNG; false when it could not be written. */
    public static boolean writeBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LOG.error("BitmapFiles::writeBitmap failed:{}", path, e);
            return false;
        }
    }

    /** Filters of a profile name field: a length limit and no characters a file name can't hold. */
    public static InputFilter[] getInputFilters() {
        InputFilter names = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (FORBIDDEN.indexOf(c) < 0) {
                    kept.append(c);
                }
            }
            return kept.length() == end - start ? null : kept;
        };
        return new InputFilter[]{names, new InputFilter.LengthFilter(MAX_NAME_LENGTH)};
    }

    /** The widget of a control, bound to the host; its input goes to the sink. */
    public static BaseWidget<?, ?> createWidget(WidgetHost host, WidgetInfo info, InputSink sink) {
        BaseWidget<?, ?> widget;
        switch (info.getDeviceType()) {
            case BUTTON:
                widget = new ButtonWidget();
                break;
            case JOYSTICK:
            case TRACKPOINT:
                widget = new JoystickWidget();
                break;
            case SCROLLBAR:
                widget = new ScrollbarWidget(sink);
                break;
            case SCROLLWHEEL:
                widget = new ScrollWheelWidget(sink);
                break;
            case NUMERICKEYPAD:
                widget = new NumericKeypadWidget(sink);
                break;
            default:
                throw new IllegalArgumentException("invalid widget type: " + info.getDeviceType());
        }
        widget.bind(host, info);
        return widget;
    }
}
