package com.galsario.remote.xpad.profile.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A gamepad profile: its name, title, pad size and its widgets in order.
 */
public class ProfileInfo implements Serializable {
    private String mName;
    private String mTitle;
    private float mVersion;
    private int mWidth;
    private int mHeight;
    private final List<WidgetInfo> mWidgetList = new ArrayList<>();

    public ProfileInfo() {
    }

    /** A new empty profile for a pad of this size in dp. */
    public ProfileInfo(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /** Copies name, title, version and size; the widgets are not copied. */
    public ProfileInfo(ProfileInfo m) {
        this(m.getWidth(), m.getHeight());
        mName = m.getName();
        mTitle = m.getTitle();
        mVersion = m.getVersion();
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public float getVersion() {
        return mVersion;
    }

    public void setVersion(float version) {
        mVersion = version;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public List<WidgetInfo> getWidgetList() {
        return mWidgetList;
    }

    public void addDevice(WidgetInfo widget) {
        mWidgetList.add(widget);
    }

    /** Drops every widget. */
    public void clearContent() {
        mWidgetList.clear();
    }
}
