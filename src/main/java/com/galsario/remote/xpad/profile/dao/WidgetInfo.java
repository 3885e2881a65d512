/*
 * Holds the data common to every pad widget: name, title, gravity, four margins, size, a
 * system-info value and up/down background and foreground image paths. Every setter returns this,
 * so a widget can be built or edited in one chained expression, and the copy constructor copies
 * each field declared here after the parent class copies its own. Left and top margins double as
 * the widget's position, as setPosition shows.
 */
package com.galsario.remote.xpad.profile.dao;

public abstract class WidgetInfo extends DeviceInfo {
    private static final long serialVersionUID = 3466641195462493220L;
    private String mName;
    private String mTitle;
    private LayoutGravity eGravity;
    private int nMarginLeft;
    private int nMarginTop;
    private int nMarginRight;
    private int nMarginBottom;
    private int nWidth;
    private int nHeight;
    private int mSystemInfo;
    private String mBackgroundUp;
    private String mBackgroundDown;
    private String mForegroundUp;
    private String mForegroundDown;

    public WidgetInfo() {
        // Only gravity gets a default; sizes and margins start at 0 and strings at null.
        eGravity = LayoutGravity.LEFT_TOP;
    }

    public WidgetInfo(WidgetInfo m) {
        // The parent copy constructor runs first, then each field declared here is read back
        // through its getter.
        super(m);
        mName = m.getName();
        mTitle = m.getTitle();
        mSystemInfo = m.getSystemInfo();
        eGravity = m.getGravity();
        nMarginLeft = m.getMarginLeft();
        nMarginTop = m.getMarginTop();
        nMarginBottom = m.getMarginBottom();
        nMarginRight = m.getMarginRight();
        mBackgroundDown = m.getBackgroundDown();
        mBackgroundUp = m.getBackgroundUp();
        mForegroundDown = m.getForegroundDown();
        mForegroundUp = m.getForegroundUp();
        nWidth = m.getWidth();
        nHeight = m.getHeight();
    }

    public String getBackgroundDown() {
        return mBackgroundDown;
    }

    public String getBackgroundUp() {
        return mBackgroundUp;
    }

    public String getForegroundDown() {
        return mForegroundDown;
    }

    public String getForegroundUp() {
        return mForegroundUp;
    }

    public LayoutGravity getGravity() {
        return eGravity;
    }

    public int getHeight() {
        return nHeight;
    }

    public int getMarginBottom() {
        return nMarginBottom;
    }

    public int getMarginLeft() {
        return nMarginLeft;
    }

    public int getMarginRight() {
        return nMarginRight;
    }

    public int getMarginTop() {
        return nMarginTop;
    }

    public String getName() {
        return mName;
    }

    public int getSystemInfo() {
        return mSystemInfo;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Final and returning this, so a subclass instance can always be viewed as its WidgetInfo.
     */
    public final WidgetInfo getWidget() {
        return this;
    }

    public int getWidth() {
        return nWidth;
    }

    public WidgetInfo setBackgroundDown(String path) {
        mBackgroundDown = path;
        return this;
    }

    public WidgetInfo setBackgroundUp(String path) {
        mBackgroundUp = path;
        return this;
    }

    public WidgetInfo setForegroundDown(String path) {
        mForegroundDown = path;
        return this;
    }

    public WidgetInfo setForegroundUp(String path) {
        mForegroundUp = path;
        return this;
    }

    public WidgetInfo setGravity(LayoutGravity g) {
        eGravity = g;
        return this;
    }

    public WidgetInfo setHeight(int h) {
        nHeight = h;
        return this;
    }

    /**
     * Argument order is left, right, top, bottom, not the left, top, right, bottom order used
     * elsewhere.
     */
    public WidgetInfo setLayout(int left, int right,
                                int top, int bottom) {
        nMarginLeft = left;
        nMarginRight = right;
        nMarginTop = top;
        nMarginBottom = bottom;
        return this;
    }

    public WidgetInfo setMarginBottom(int margin) {
        nMarginBottom = margin;
        return this;
    }

    public WidgetInfo setMarginLeft(int margin) {
        nMarginLeft = margin;
        return this;
    }

    public WidgetInfo setMarginRight(int margin) {
        nMarginRight = margin;
        return this;
    }

    public WidgetInfo setMarginTop(int margin) {
        nMarginTop = margin;
        return this;
    }

    public WidgetInfo setName(String v) {
        mName = v;
        return this;
    }

    /**
     * Only the left and top margins change; right and bottom keep their old values.
     */
    public WidgetInfo setPosition(int x, int y) {
        this.nMarginLeft = x;
        this.nMarginTop = y;
        return this;
    }

    public WidgetInfo setSize(int w, int h) {
        this.nWidth = w;
        this.nHeight = h;
        return this;
    }

    /**
     * Makes a square widget by passing the same value for width and height.
     */
    public WidgetInfo setSize(int size) {
        this.setSize(size, size);
        return this;
    }

    /**
     * Foreground paths come first in the arguments but background paths are assigned first; the
     * order of assignment has no effect.
     */
    public WidgetInfo setSkin(String fgUp, String fgDown,
                              String bkgUp, String bkgDown) {
        mBackgroundUp = bkgUp;
        mForegroundUp = fgUp;
        mBackgroundDown = bkgDown;
        mForegroundDown = fgDown;
        return this;
    }

    public WidgetInfo setSystemInfo(int v) {
        mSystemInfo = v;
        return this;
    }

    public WidgetInfo setTitle(String v) {
        mTitle = v;
        return this;
    }

    public WidgetInfo setWidth(int w) {
        nWidth = w;
        return this;
    }

    @Override
    public String toString() {
        // Prints only the fields declared in this class, not those of the parent.
        return "WidgetInfo{" +
                "mName='" + mName + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", eGravity=" + eGravity +
                ", nMarginLeft=" + nMarginLeft +
                ", nMarginTop=" + nMarginTop +
                ", nMarginRight=" + nMarginRight +
                ", nMarginBottom=" + nMarginBottom +
                ", nWidth=" + nWidth +
                ", nHeight=" + nHeight +
                ", mSystemInfo=" + mSystemInfo +
                ", mBackgroundUp='" + mBackgroundUp + '\'' +
                ", mBackgroundDown='" + mBackgroundDown + '\'' +
                ", mForegroundUp='" + mForegroundUp + '\'' +
                ", mForegroundDown='" + mForegroundDown + '\'' +
                '}';
    }
}
