package com.galsario.remote.session.widgetview;

/**
 * Where a floating session widget sits: its type and a position. WidgetManager reads top and left;
 * the trackpad and scrollbar panels keep top in x and left in y. -1 means nothing is saved.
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
        top = b.top;
        left = b.left;
        x = b.x;
        y = b.y;
    }

    public static class WidgetConfigBuilder {
        private final WidgetType type;
        private float top = -1;
        private float left = -1;
        private float x = -1;
        private float y = -1;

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

        public WidgetConfigBuilder setX(float x) {
            this.x = x;
            return this;
        }

        public WidgetConfigBuilder setY(float y) {
            this.y = y;
            return this;
        }

        public WidgetConfig build() {
            return new WidgetConfig(this);
        }
    }
}
