/*
 * Abstract base for the mouse widgets: each subclass exposes the image it shows and switches
 * whether that image accepts clicks, and a factory builds one per context.
 */
package com.galsario.remote.session.widgetview.mouse;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public abstract class BaseMouseView extends RelativeLayout {
    public interface MouseViewFactory {
        /**
         * Marked nullable, so a factory may return no view for a given context.
         */
        @Nullable
        BaseMouseView create(Context context);
    }

    public BaseMouseView(Context context) {
        super(context);
    }

    public abstract ImageView getImageView();

    public abstract void setKeyClickable(boolean clickable);
}
