/*
 * Adds the attributes every widget shares to the device binding: name, title, corner gravity, four
 * margins, size, a system info value and four skin image names. With write set, the constructor
 * copies them after the device fields. apply, run from commit, sets them back; the subclass
 * overrides here call super.apply first, so these common values land before their own.
 */
package com.galsario.remote.xpad.profile.simplexml;

import com.galsario.remote.xpad.profile.dao.LayoutGravity;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;

import org.simpleframework.xml.Attribute;

/**
 * Simple XML binding of the layout and skin that every widget has.
 */
public abstract class WidgetInfoImpl<T extends WidgetInfo> extends DeviceInfoImpl<T> {
    @Attribute(name = "name", required = false)
    private String name;
    @Attribute(name = "title", required = false)
    private String title;
    @Attribute(name = "gravity", required = false)
    private LayoutGravity gravity;
    @Attribute(name = "marginLeft", required = false)
    private int marginLeft;
    @Attribute(name = "marginTop", required = false)
    private int marginTop;
    @Attribute(name = "marginRight", required = false)
    private int marginRight;
    @Attribute(name = "marginBottom", required = false)
    private int marginBottom;
    @Attribute(name = "width", required = false)
    private int width;
    @Attribute(name = "height", required = false)
    private int height;
    @Attribute(name = "systemInfo", required = false)
    private int systemInfo;
    @Attribute(name = "backgroundUp", required = false)
    private String backgroundUp;
    @Attribute(name = "backgroundDown", required = false)
    private String backgroundDown;
    @Attribute(name = "foregroundUp", required = false)
    private String foregroundUp;
    @Attribute(name = "foregroundDown", required = false)
    private String foregroundDown;

    protected WidgetInfoImpl(T data, boolean write) {
        super(data, write);
        if (write) {
            name = data.getName();
            title = data.getTitle();
            gravity = data.getGravity();
            marginLeft = data.getMarginLeft();
            marginTop = data.getMarginTop();
            marginRight = data.getMarginRight();
            marginBottom = data.getMarginBottom();
            width = data.getWidth();
            height = data.getHeight();
            systemInfo = data.getSystemInfo();
            backgroundUp = data.getBackgroundUp();
            backgroundDown = data.getBackgroundDown();
            foregroundUp = data.getForegroundUp();
            foregroundDown = data.getForegroundDown();
        }
    }

    @Override
    protected void apply() {
        mData.setName(name);
        mData.setTitle(title);
        // Only gravity keeps the widget's own value when missing; every other field is set even
        // when absent, so missing margins and sizes become 0 and missing names and skins null.
        if (gravity != null) {
            mData.setGravity(gravity);
        }
        // setLayout takes left, right, top and bottom, which differs from the attribute order
        // top-then-right.
        mData.setLayout(marginLeft, marginRight, marginTop, marginBottom);
        mData.setSize(width, height);
        mData.setSystemInfo(systemInfo);
        // setSkin takes foreground images before background ones, and up before down.
        mData.setSkin(foregroundUp, foregroundDown, backgroundUp, backgroundDown);
    }
}
