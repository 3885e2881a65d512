/*
 * Hosts an Android KeyboardView (StKeyboardView) in a non-focusable PopupWindow docked to the
 * bottom of a parent view, lifted above other stacked items whose heights are tracked by tag.
 * isViewAttached inflates a fresh view with a Keyboard laid out for the current screen width, then
 * shows it. canShow hides it, detaches its listeners and drops both the view and the window.
 * invalidate rebuilds the Keyboard when the width or custom height changed, keeping sticky keys
 * that were on, and re-shows it. A global-layout listener reports the view's available size to the
 * layout listener, and the state listener hears of shown, hidden and changed keyboards.
 */
package com.galsario.remote.keyboard.mvp.view.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.keyboard.KeyboardPanel;

import com.galsario.remote.utils.ViewUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KeyboardPopupImpl implements KeyboardPanel {

    private final Logger              logger     = LoggerFactory
                                                         .getLogger("ST-Keyboard");
    private final Activity            activity;
    /**
     * Heights of items stacked below the keyboard, keyed by tag. Their sum lifts the window off
     * the bottom edge and is returned by getState.
     */
    private final SparseIntArray heights = new SparseIntArray();
    /**
     * Reference to popup window that present keyboard
     */
    private PopupWindow               popupWindow;

    /**
     * Set by isViewAttached and cleared by canShow and destroy, so each show after a hide inflates
     * a new view.
     */
    private StKeyboardView keyboardView;
    /**
     * Anchor for showAtLocation, taken from the view passed to isViewAttached.
     */
    private ViewGroup                 parentView;

    private KeyboardPanel.KeyboardLayoutListener sizeListener;
    private KeyboardPanel.KeyboardStateListener stateListener;

    /**
     * Kept here because canShow clears it from the view and showPopup puts it back on each show.
     */
    private KeyboardView.OnKeyboardActionListener  actionListener;

    final private int                 layoutResId;
    final private int                 keyboardResId;
    final private int                 keyboardId;

    /**
     * Last size sent to sizeListener, used to suppress repeated notifications. canShow resets it
     * to 0x0, so the first layout after the next show is reported again.
     */
    private int         availableWidth;
    private int         availableHeight;

    /**
     * Height from setMode, used for both the view and the window. When it is 0, the Keyboard's
     * keys are laid out against the window height instead.
     */
    private int customHeight;

    public KeyboardPopupImpl(Context context,
                             int keyboardId,
                             int layoutResId, int keyboardResId) {

        this.activity = (Activity) context;
        this.keyboardId = keyboardId;
        this.layoutResId = layoutResId;
        this.keyboardResId = keyboardResId;
    }

    /**
     * Fires after each layout pass of the keyboard view while it is shown, and forwards the view's
     * available size. notifyAvailableSize drops unchanged values.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (keyboardView != null) {
                notifyAvailableSize(keyboardId, keyboardView.getAvailableWidth(),
                        keyboardView.getAvailableHeight());
            }
        }
    };

    /**
     * Sum of the stacked heights, or 0 when none is recorded.
     */
    private int totalHeight() {
        int total = 0;
        for (int i = 0; i<heights.size(); i++) {
            total += heights.get(heights.keyAt(i));
        }
        return total;
    }

    private void notifyAvailableSize(int id, int width, int height) {
        // Fires only on a change: a layout reporting 1080x600 twice produces a single callback.
        if (availableWidth != width || availableHeight != height) {
            availableWidth = width;
            availableHeight = height;

            if (sizeListener != null) {
                sizeListener.onPositionChanged(id, width, availableHeight);
            }
        }

    }

    /*
    For sticky keys, check the key is locked first and look up its on/off states
     */
    private void refreshStickyKeys(@Nullable List<Keyboard.Key> prevKeys) {
        // Needs the keys of the replaced keyboard. Without them, or without a current keyboard,
        // nothing is carried over.
        if (prevKeys == null || keyboardView == null || keyboardView.getKeyboard() == null)
        {
            return;
        }
        for (Keyboard.Key key : prevKeys) {
            // Each sticky key that was on is matched in the new layout by its first code, and only
            // the first match is switched on. Keys with no code array are skipped.
            if (key.sticky && key.on) {
                for (Keyboard.Key updatedKey : keyboardView.getKeyboard().getKeys()) {
                    if (key.codes != null && updatedKey.codes != null && key.codes[0] == updatedKey.codes[0]) {
                        updatedKey.on = true;
                        break;
                    }
                }
            }
        }
        // Redraws so the restored on states become visible.
        keyboardView.invalidateAllKeys();
    }

    @UiThread
    private void showPopup(@Nullable final PopupWindow popupWindow) {
        // Re-shows the window at the current stacked offset by dismissing and then calling
        // showAtLocation again, so calling it on a visible window moves it.
        if (popupWindow == null) {
            logger.warn("showPopup IllegalState, null PopupWindow");
            return;
        }
        if (keyboardView == null) {
            logger.warn("showPopup IllegalState, null keyboardView");
            return;
        }
        try {
            // The listener is removed here and added back at the end, so repeated calls never
            // register it twice.
            keyboardView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } catch (IllegalStateException e) {
           logger.error("showPopup exception:\n", e);
        }
        int totalHeight = totalHeight();

        try {
            popupWindow.dismiss();
            // On API 24 the window is placed from the top with y = window height - customHeight -
            // stacked height, for example 2000 - 600 - 100 = 1300. Other versions use
            // Gravity.BOTTOM with y equal to the stacked height, measured up from the bottom.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY,
                        0, ViewUtils.getWindowHeight(activity)-customHeight-totalHeight);
                popupWindow.update(LayoutParams.MATCH_PARENT, customHeight);
            } else {
                popupWindow.showAtLocation(parentView, Gravity.BOTTOM,
                        0, totalHeight);
                popupWindow.update(0,
                        totalHeight, LayoutParams.MATCH_PARENT,
                        customHeight, true);
            }

        } catch (Exception e) {
            // A failure while showing is only logged, and the view is still made visible and wired
            // up below.
            logger.warn("PopupWindow showAtLocation/update exception:\n", e);
        }
        // The view is created GONE and canShow sets it GONE, so it is made visible here.
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);
        keyboardView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        keyboardView.setOnKeyboardActionListener(actionListener);

        if (sizeListener != null) {
            // Reports the stacked height, not the keyboard's own height, to the size listener.
            sizeListener.onSizeChanged(keyboardId, totalHeight);
        }
    }

    @Override
    public void hide() {
        // Only redraws the keys; the window and its visibility stay as they are.
        if (keyboardView != null) {
            keyboardView.invalidateAllKeys();
        }
    }

    @Override
    @UiThread
    public void setPosition(int tag, int height) {
        // Re-shows only when the tag's height changed and the keyboard is visible. An unrecorded
        // tag reads as 0.
        if (heights.get(tag) != height) {
            heights.put(tag, height);
            if (isShown()) {
                showPopup(popupWindow);
            }
        }
    }

    /**
     * Hides the keyboard popup.
     *
     * @param v
     * @return true if the keyboard was shown and is now hidden
     */
    @Override
    @UiThread
    public boolean canShow(final View v) {
        if (!isShown()) {
            return false;
        }
        if (keyboardView != null) {
            keyboardView.setVisibility(View.GONE);
            keyboardView.setEnabled(false);
            // Reporting 0x0 tells the layout listener the keyboard is gone, and it lets the next
            // show's layout be reported as a change.
            notifyAvailableSize(keyboardId, 0, 0);

            keyboardView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            keyboardView.setOnKeyboardActionListener(null);

            if (stateListener != null) {
                // The hidden callback gets the last keyboard before the view reference is dropped
                // below.
                stateListener.onKeyboardHidden(keyboardId, keyboardView.getKeyboard());
            }
        }

        if(popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                logger.error("Hide customized kbd exception:\n", e);
            }
            popupWindow = null;
        }

        // With the view dropped, the next isViewAttached inflates a new view and Keyboard through
        // createView.
        keyboardView = null;
        return true;
    }

    @Override
    @UiThread
    public boolean isViewAttached(final View v) {
        // Returns false and changes nothing when already shown. Otherwise v must be a ViewGroup,
        // since it becomes the parent for showAtLocation.
        if (isShown()) {
            return false;
        }

        parentView = (ViewGroup) v;

        if (popupWindow == null) {
            if (keyboardView == null) {
                keyboardView = (StKeyboardView) createView(activity, layoutResId, keyboardResId, parentView);
            } else {
                // update keyboard size if the display size changed
                DisplayMetrics dm = new DisplayMetrics();
                // Rebuilds the Keyboard only when the screen width or customHeight differ from
                // what the view reports, so key sizes follow the current display.
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                final int width = dm.widthPixels;
                int displayHeight = customHeight;
                if (customHeight == 0) {
                    displayHeight = ViewUtils.getWindowHeight(activity);
                }
                if (width != keyboardView.getAvailableWidth() || customHeight != keyboardView.getAvailableHeight()) {
                    Keyboard keyboard = new Keyboard(activity, keyboardResId, 0, width, displayHeight);
                    keyboardView.setKeyboard(keyboard);
                    keyboardView.setWidth(width);
                    keyboardView.setHeight(customHeight);
                    keyboardView.refreshKeys();
                }
            }
            // The window is not focusable, so focus stays with the edited view. It is marked as
            // needing the input method and uses adjust-resize soft-input mode.
            popupWindow = new PopupWindow(keyboardView, LayoutParams.MATCH_PARENT, customHeight, false);

            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);

            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        showPopup(popupWindow);

        if (stateListener != null) {
            // Told only after the window has been shown, with the keyboard now in the view.
            stateListener.onKeyboardShown(keyboardId, keyboardView.getKeyboard());
        }
        return true;
    }

    @Override
    public void destroy() {
        // Drops the view and the item heights, and dismisses a showing popup window.
        if (keyboardView != null) {
            keyboardView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            keyboardView = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        heights.clear();
    }

    @Override
    public Point getDisplaySize() {
        // Returns null while hidden, even if a view still exists.
        if (isShown() && keyboardView !=null) {
            return new Point(keyboardView.getAvailableWidth(), keyboardView.getAvailableHeight());
        }
        return null;
    }

    @Override
    public void setLayoutListener(KeyboardPanel.KeyboardLayoutListener l) {
        sizeListener = l;
    }

    @Override
    public void setStateListener(KeyboardPanel.KeyboardStateListener l) {
        stateListener = l;
    }

    @Override
    public int getState() {
        // Stacked height while shown, 0 otherwise.
        return isShown()? totalHeight() :0;
    }

    @Override
    public void setKeyboardActionListener(KeyboardView.OnKeyboardActionListener listener) {
        // Stored for showPopup and applied to an existing view right away.
        actionListener = listener;
        if (keyboardView != null) {
            keyboardView.setOnKeyboardActionListener(listener);
            keyboardView.isShifted();
        }
    }

    @Override
    @UiThread
    public void invalidate() {
        // Only a visible keyboard is rebuilt. A hidden one gets fresh sizes on the next
        // isViewAttached through createView.
        if (!isShown()) {
            return;
        }
        if (keyboardView != null) {
            // The old keys and keyboard are captured before replacement, so sticky states can be
            // copied over and listeners receive both keyboards.
            List<Keyboard.Key> prevKeys = keyboardView.getKeyboard().getKeys();
            Keyboard oldKeyboard = keyboardView.getKeyboard();

            // update keyboard size if the display size changed
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            final int width = dm.widthPixels;
            int displayHeight = customHeight;
            if (customHeight == 0) {
                displayHeight = ViewUtils.getWindowHeight(activity);
            }
            // Example: a rotation that changes the width from 1080 to 2340 builds a new Keyboard
            // 2340 px wide. An unchanged width and height skip the rebuild, the callback and the
            // re-show.
            if (width != keyboardView.getAvailableWidth() || customHeight !=keyboardView.getAvailableHeight()) {
                Keyboard keyboard = new Keyboard(activity,
                        keyboardResId, 0,
                        width,
                        displayHeight);
                keyboardView.setKeyboard(keyboard);
                keyboardView.setWidth(width);
                keyboardView.setHeight(customHeight);
                keyboardView.refreshKeys();
                refreshStickyKeys(prevKeys);

                if (stateListener != null) {
                    stateListener.onKeyboardChanged(keyboardId, oldKeyboard, keyboard);
                }
                // Re-shown so the window takes the new width and height.
                showPopup(popupWindow);
            }
        }
    }

    @Override
    public boolean isShown() {
        return popupWindow != null && popupWindow.isShowing();
    }

    @Override
    public Keyboard getKeyboard() {
        return keyboardView !=null? keyboardView.getKeyboard():null;
    }

    @Override
    public void requestLayout() {
        // Clears the stacked heights without repositioning. The next setPosition or show uses the
        // fresh values.
        heights.clear();
    }

    @Override
    public void setMode(int height) {
        // Negative heights are ignored. A value of 0 is accepted and makes key layout use the
        // window height.
        if (height < 0) {
            return;
        }
        if (customHeight != height) {
            customHeight = height;
            if (isShown()) {
                // A change while shown goes through invalidate, which rebuilds only if the view
                // reports a different height or width.
                invalidate();
            }
        }
    }

    @Override
    public View createView(Context context, int kbdViewResId, int resId, @Nullable ViewGroup parentView) {
        final DisplayMetrics dm = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int width = dm.widthPixels;
        int displayHeight = customHeight;
        if (customHeight == 0) {
            displayHeight = ViewUtils.getWindowHeight(activity);
        }
        LayoutInflater li = LayoutInflater.from(context);

        StKeyboardView kbdView = (StKeyboardView) li.inflate(kbdViewResId, null, false);
        kbdView.setWidth(width);
        kbdView.setHeight(customHeight);
        kbdView.setKeyboard(
                new Keyboard(context,
                        resId, 0,
                        width,
                        displayHeight));
        kbdView.setVisibility(View.GONE);
        return kbdView;
    }
}
