package com.galsario.remote.session.widgetview;

/**
 * Where a floating session widget sits: its type and its top and left margins. The panels name the
 * same two values x (the top) and y (the left). -1 means nothing is saved.
 */
public class WidgetConfig {
    public enum WidgetType {
        ARROWKEY, SCOLLBAR, MOUSELEFT, MOUSERIGHT
    }

    public final WidgetType type;
    public final float top;
    public final float left;
    public final float x;
    public final float y;

    private WidgetConfig(WidgetConfigBuilder b) {
        type = b.type;
        top = x = b.top;
        left = y = b.left;
    }

    public static class WidgetConfigBuilder {
        private final WidgetType type;
        private float top = -1;
        private float left = -1;

        public WidgetConfigBuilder(WidgetType type) {
            this.type = type;
        }

        public WidgetConfigBuilder setTop(float top) {
            this.top = top;
            return this;
        }

        public WidgetConfigBuilder setLeft(float left) {
            this.left = left;
            return this;
        }

        public WidgetConfigBuilder setX(float top) {
            return setTop(top);
        }

        public WidgetConfigBuilder setY(float left) {
            return setLeft(left);
        }

        public WidgetConfig build() {
            return new WidgetConfig(this);
        }
    }
}
