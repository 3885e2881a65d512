package com.galsario.remote.session.widgetview.mouse;

import android.content.Context;

import com.galsario.remote.session.widgetview.WidgetConfig;

/**
 * Makes the mouse view of one button: the left button's trackpad view or the right button's view.
 */
public class MouseButtonConfig implements BaseMouseView.MouseViewFactory {
    private final WidgetConfig.WidgetType type;

    public MouseButtonConfig(WidgetConfig.WidgetType type) {
        this.type = type;
    }

    @Override
    public BaseMouseView create(Context context) {
        if (type == WidgetConfig.WidgetType.MOUSELEFT) {
            return new TrackpadView(context);
        }
        return new ButtonMouseView(context);
    }
}
