/*
 * Watches an activity's decor view through a global layout listener and reports changes to one
 * SizeChangeListener: the window's visible display frame, the decor view's size with the
 * orientation, and the visible area with size and orientation. attach registers the layout
 * listener and forces one layout pass so the state fills at once, and detach removes it.
 * setListener replays the current size and visible area to the new listener right away.
 * Visible-area callbacks are held back while the configured orientation disagrees with the view's
 * proportions, waiting for a later layout in which they agree.
 */
package com.galsario.remote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivitySizeChangeObserver {
    private final static Logger logger          = LoggerFactory.getLogger("ST-ActivitySizeChangeObserver");
    // 记录当前可见区域的范围
    private final Rect visibleFrame             = new Rect();
    // 标记当前屏幕尺寸
    private final Point screenSize              = new Point();

    /**
     * One listener only; setListener replaces it and null silences every callback.
     */
    private SizeChangeListener listener;

    /**
     * Weak, so the observer does not keep the activity alive; decorView below is held strongly for
     * detach.
     */
    private WeakReference<Activity> activityRef;

    // 当前可见区域范围
    private Rect lastVisibleFrame;

    private View decorView;

    /**
     * Starts undefined, so the first layout with a real orientation always counts as a change.
     */
    private int lastOrientation                 = Configuration.ORIENTATION_UNDEFINED;

    public interface SizeChangeListener {
        void onScreenSizeChanged(int width, int height, int orientation);

        void onFrameChanged(@NonNull Rect frame);

        void onVisibleAreaChanged(Rect visibleFrame, int width, int height, int orientation);
    }

    private void dispatchScreenSizeChanged() {
        if (listener != null) {
            listener.onScreenSizeChanged(screenSize.x, screenSize.y, lastOrientation);
        }
    }

    /**
     * 可视区域改变
     */
    private void dispatchVisibleAreaChanged() {
        if (listener != null) {
            // Passes the shared visibleFrame object, which updateVisibleFrame overwrites in place,
            // so a listener that keeps it will later see newer values.
            listener.onVisibleAreaChanged(visibleFrame, screenSize.x, screenSize.y, lastOrientation);
        }
    }

    private void dispatchFrameChanged() {
        if (listener != null) {
            // Runs only after lastVisibleFrame has been assigned a fresh Rect, so the listener
            // never gets null here.
            listener.onFrameChanged(lastVisibleFrame);
        }
    }

    /**
     * 更新屏幕尺寸
     *
     * @param width  当前宽
     * @param height 当前高
     * @return true 屏幕尺寸发生改变
     */
    private boolean updateScreenSize(int width, int height) {
        // For example, stored 1080x2340 and a layout of 1080x2340 returns false and leaves the
        // point untouched.
        if (screenSize.x == width && screenSize.y == height) {
            return false;
        }
        screenSize.x = width;
        screenSize.y = height;
        return true;
    }

    /**
     * 屏幕方向改变
     *
     * @param newOrientation 当前方向
     * @return true 发生改变
     */
    private boolean updateOrientation(int newOrientation) {
        if (lastOrientation != newOrientation) {
            lastOrientation = newOrientation;
            return true;
        }
        return false;
    }

    /**
     * 屏幕UI可见区域改变
     *
     * @param newVisibleFrame 新的屏幕UI可见区域
     * @return true 发生改变
     */
    private boolean updateVisibleFrame(@NonNull Rect newVisibleFrame) {
        // Copies the four edges into the existing Rect instead of replacing it, keeping the same
        // instance that listeners were handed.
        if (!visibleFrame.equals(newVisibleFrame)) {
            visibleFrame.bottom = newVisibleFrame.bottom;
            visibleFrame.left = newVisibleFrame.left;
            visibleFrame.right = newVisibleFrame.right;
            visibleFrame.top = newVisibleFrame.top;
            return true;
        }
        return false;
    }

    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // 获取当前根视图在屏幕上显示的大小
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);

            // On the first pass lastVisibleFrame is null and Rect.equals returns false for null,
            // so the frame is always reported once.
            if (!r.equals(lastVisibleFrame)) {
                lastVisibleFrame = r;
                dispatchFrameChanged();
            }

            final int screenWidth = activityRef.get().getWindow().getDecorView().getWidth();
            final int screenHeight = activityRef.get().getWindow().getDecorView().getHeight();
            final int currentOrientation = (activityRef.get()).getResources().getConfiguration().orientation;
            final int visibleWidth = r.right - r.left;

            final boolean screenSizeChanged = updateScreenSize(screenWidth, screenHeight);
            boolean needUpdate = screenSizeChanged;
            // updateOrientation sits on the left of the || so it runs every pass and keeps
            // lastOrientation current even when the size already changed.
            needUpdate = updateOrientation(currentOrientation) || needUpdate;
            if (needUpdate) {
                // 屏幕大小或方向变化时立即通知监听者
                dispatchScreenSizeChanged();
            }

            // Same ordering reason: visibleFrame is always refreshed; needUpdate is now true if
            // size, orientation or visible frame changed.
            needUpdate = updateVisibleFrame(r) || needUpdate;

            // 当前方向为竖屏但屏幕宽大于高或 可见区域宽与屏幕宽不一致则认为 Configuration 未更新
            // 当前方向为横屏但屏幕高大于宽则认为 Configuration 未更新
            final boolean skipUpdate = (Configuration.ORIENTATION_PORTRAIT == currentOrientation && (screenWidth > screenHeight || screenWidth != visibleWidth))
                    || (Configuration.ORIENTATION_LANDSCAPE == currentOrientation && screenHeight > screenWidth);
            if (skipUpdate) {
                logger.trace("onGlobalLayout orientation does not match view size, then skip callback and wait continuous updates");
            }
            if (needUpdate && !skipUpdate) {
                dispatchVisibleAreaChanged();
            }
        }
    };

    @androidx.annotation.UiThread
    final public void attach(@NonNull Activity activity) {
        activityRef = new WeakReference<>(activity);
        decorView = activity.getWindow().getDecorView();
        // Adding the listener before forcing a pass makes the first pass reach it, so size and
        // frame are known right after attach.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        decorView.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @SuppressLint("MissingSuperCall")
    @androidx.annotation.UiThread
    final public void detach(Activity activity) {
        try {
            // Calling detach before attach leaves decorView null; the resulting exception is
            // caught and logged here.
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        } catch (Exception e) {
            logger.error("onDetachedFromWindow exception:\n", e);
        }
    }

    /**
     * 设置监听
     */
    @androidx.annotation.UiThread
    public void setListener(SizeChangeListener listener) {
        this.listener = listener;
        // Before any layout this sends 0x0 with an undefined orientation and an empty visible
        // frame.
        dispatchScreenSizeChanged();
        dispatchVisibleAreaChanged();
    }
}
