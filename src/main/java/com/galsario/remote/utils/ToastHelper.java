/*
 * Shows a single toast that holds either an image or large white text on a background drawable,
 * reusing one ImageView, one TextView and one RelativeLayout container across calls. Each show
 * first cancels the toast it showed before, then builds a new Toast around the shared container.
 */
package com.galsario.remote.utils;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ToastHelper {
    private final Logger logger = LoggerFactory.getLogger("ST-Toast");

    private final Context context;
    private final boolean dismissed = false;

    private Toast  toast;
    private ImageView imageView;
    private TextView textView;
    private RelativeLayout container;

    public ToastHelper(Context context) {
        this.context = context;
    }

    private View wrapInContainer(@NonNull View view, @DrawableRes int bg) {
        if (container == null) {
            container = new RelativeLayout(context);
        }
        // A background of 0 selects the default toast_background drawable.
        if (0 == bg) {
            container.setBackgroundResource(R.drawable.toast_background);
        } else {
            container.setBackgroundResource(bg);
        }

        // When the view is already in the container, its layout is kept; otherwise all children
        // are removed and the view is added centered, so switching between image and text replaces
        // the content.
        if (-1 == container.indexOfChild(view)) {
            container.removeAllViews();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(view, params);
        }

        return container;
    }

    private View buildImageView(@DrawableRes int resId, @DrawableRes int bg) {
        if (imageView == null) {
            imageView = new ImageView(context);
        }
        imageView.setImageResource(resId);

        return wrapInContainer(imageView, bg);
    }

    private View buildTextView(String message, @DrawableRes int bg) {
        if (textView == null) {
            textView = new TextView(context);
        }
        // Opaque white text at 32, which setTextSize(float) treats as scaled pixels.
        textView.setTextColor(0xffffffff);
        textView.setTextSize(32.0f);
        textView.setText(message);
        return wrapInContainer(textView, bg);
    }

    private static Toast createToast(Context context) {
        final Toast toast = new Toast(context);
        // Only horizontal centering is requested, with zero offsets.
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        return toast;
    }

    /**
     * Only the most recent toast from this helper is cancelled.
     */
    public void cancel() {
        if (null != toast) {
            toast.cancel();
        }
    }

    public void showImage(@DrawableRes int resId) {
        showImageWithBackground(resId, 0);
    }

    public void showImageWithBackground(@DrawableRes int resId, @DrawableRes int bg) {
        if (null != toast) {
            toast.cancel();
        }
        // A new Toast is built for every show, while the image and container views are reused.
        toast = createToast(context);

        final View view = buildImageView(resId, bg);

        toast.setView(view);
        toast.show();
    }

    public void showText(String message) {
        showTextWithBackground(message, 0);
    }

    public void showTextWithBackground(String message, @DrawableRes int bg) {
        if (null != toast) {
            toast.cancel();
        }
        // The earlier toast is cancelled before the shared TextView gets its new text, because the
        // same views back both toasts.
        toast = createToast(context);

        final View view = buildTextView(message, bg);
        toast.setView(view);
        toast.show();
    }
}
