/*
 * Shows a focusable popup, centered horizontally above the anchor, where the user switches IME
 * prediction on or off, toggles toolbar visibility and toggles a lock mode. Each choice is written
 * to the shared ToolbarStateListener, and the two toggles also post a message to the handler.
 * isViewAttached builds and shows the popup, canShow dismisses it and drops the window, and
 * dismissFor switches between the two. setPosition records stacked item heights by tag, and their
 * sum sets how far above the bottom edge the popup sits. While content is bound, an observer on
 * the state provider keeps the lock-mode row in sync.
 */
package com.galsario.remote.keyboard.mvp.view.impl;

import com.galsario.remote.pcp.v2.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;

import com.galsario.remote.bean.PreferenceItem;
import com.galsario.remote.preference.PreferenceListAdapter;
import com.galsario.remote.preference.PreferenceListView;
import com.galsario.remote.session.toolbar.ToolbarStates;
import com.galsario.remote.session.toolbar.ToolbarUtils;
import com.galsario.remote.utils.ViewUtils;

import app.session.control.ToolbarStateListener;
import app.keyboard.KeyboardWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImeOptionsPopupImpl implements KeyboardWindow {

    private final Logger logger = LoggerFactory.getLogger("ST-Keyboard");

    private final Context              context;

    private final ToolbarStateListener settings;

    private final View                 anchorView;

    private final Handler              handler;
    private final ToolbarStates.SingleIntState stateProvider;

    /**
     * Width passed through ViewUtils.dpToPxRounded both when the window is created and when it is
     * centered, so size and position use the same pixel value.
     */
    private final int                  popupWidth   = 320;
    private PopupWindow                popupWindow  = null;

    /**
     * Layout variant: only the value 3 is told apart, and it picks the dock-in label and icon for
     * the lock row.
     */
    private final int                  mode;

    /**
     * Height reported for each tag through setPosition. The sum of these heights is the popup's
     * offset from the bottom of the window.
     */
    private final SparseIntArray itemHeights = new SparseIntArray();
    /**
     * Called by the dismiss handler that createPopup installs, after the state observers have been
     * removed.
     */
    private PopupWindow.OnDismissListener dismissListener;

    public ImeOptionsPopupImpl(Context context, ToolbarStateListener settings, View anchorView,
                               Handler handler, ToolbarStates.SingleIntState stateProvider, int mode) {
        this.context = context;
        this.settings = settings;
        this.anchorView = anchorView;
        this.handler = handler;

        // Resets the shared settings as soon as this object is built, before bindContent reads
        // them.
        settings.reset();

        this.stateProvider = stateProvider;
        this.mode = mode;
    }

    /**
     * Runs on each state-provider notification, with the state index as the argument. Only index 0
     * is handled, and it is mirrored onto the lock_mode row using the provider's current value.
     * Notifications that arrive when no window or content view exists are ignored.
     */
    private final Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (popupWindow == null) {
                return;
            }
            View view = popupWindow.getContentView();
            if (view == null) {
                return;
            }
            if (arg != null) {
                // Notifiers must pass an Integer index, because any other argument type fails this
                // cast.
                int state = (int) arg;
                int value = stateProvider.get(state);
                switch (state) {
                    case 0:
                        ToolbarUtils.applyState(view.findViewById(R.id.lock_mode), value);
                        break;
                }
            }
        }
    };

    private void bindContent() {
        // The observer is removed again in the dismiss handler through deleteObservers, which
        // clears every observer registered on that observable.
        stateProvider.asObservable().addObserver(observer);

        View view = popupWindow.getContentView();
        // IME prediction options
        PreferenceListView prefs = (PreferenceListView) view
                                                                      .findViewById(R.id.prediction_list);

        // A prediction change calls restartInput on the anchor so the IME fetches a fresh
        // EditorInfo, whose input type depends on settings.isActive(). It then dismisses the popup
        // through canShow.
        PreferenceListAdapter.OnPreferenceValueChangedListener listener = new PreferenceListAdapter.OnPreferenceValueChangedListener() {
            @Override
            public void onValueChanged(final String key, final Object value) {
                logger.debug("<Key:{}>  Value:{}", key, value);
                if ("SP_KEY_IME_PREDICTION".equals(key)) {
                    InputMethodManager imm = (InputMethodManager) context
                                                                          .getSystemService(
                                                                                  Context.INPUT_METHOD_SERVICE);
                    imm.restartInput(anchorView);
                    canShow(anchorView);
                }
            }
        };
        List<PreferenceItem> items = new ArrayList<>();
        // Both rows share one key and their selected flags are complements, so exactly one of the
        // two starts selected.
        items.add(new PreferenceItem("SP_KEY_IME_PREDICTION", R.string.prediction_inactive,
                0, !settings.isActive(),
                R.drawable.ic_prediction_inactive));
        items.add(new PreferenceItem("SP_KEY_IME_PREDICTION", R.string.prediction_active,
                0, settings.isActive(),
                R.drawable.ic_prediction_active));

        prefs.setListItemRes(R.layout.preference_list_item);
        prefs.bindItems(items, listener);

        final CheckedTextView checkBox = (CheckedTextView) view
                                                                .findViewById(R.id.toolbar_check);
        // Starts from the stored toolbar flag so the row shows the current setting.
        checkBox.setChecked(settings.isShown());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckedTextView does not toggle itself on click, so the handler flips it first.
                // It then stores the new value, posts message 115 with arg1 set to 1 when checked
                // and 0 otherwise, and dismisses the popup.
                checkBox.setChecked(!checkBox.isChecked());
                settings.setShown(checkBox.isChecked());
                handler.obtainMessage(
                        115,
                        checkBox.isChecked() ? 1 : 0, 0).sendToTarget();
                canShow(anchorView);
            }
        });

        final CheckedTextView lockMode = (CheckedTextView) view
                                                                    .findViewById(R.id.lock_mode);
        // Mode 3 picks the dock-in label and icon, and every other mode uses the default ones.
        lockMode.setText(mode == 3 ? R.string.lock_mode_dock_in
                : R.string.lock_mode_default);
        Drawable drawable = context.getResources()
                                   .getDrawable(
                                           mode == 3 ? R.drawable.ic_lock_mode_dock_in
                                                   : R.drawable.ic_lock_mode_default);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first. Without this the icon keeps empty bounds and is not drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        lockMode.setCompoundDrawables(drawable, null, null, null);
        lockMode.setChecked(settings.isLocked());
        lockMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the toolbar row: flip, store the lock flag, post message 125 with
                // the new state in arg1, then dismiss.
                lockMode.setChecked(!lockMode.isChecked());
                settings.setLocked(lockMode.isChecked());
                handler.obtainMessage(
                        125,
                        lockMode.isChecked() ? 1 : 0, 0).sendToTarget();
                canShow(anchorView);
            }
        });

    }

    private void createPopup() {
        // The layout is inflated without a parent, so the PopupWindow's width and WRAP_CONTENT
        // height decide its size. The final true makes the window focusable.
        LayoutInflater inflater = (LayoutInflater) context
                                                          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.ime_options_popup, null);
        int width = ViewUtils.dpToPxRounded(context, popupWidth);
        popupWindow = new PopupWindow(view, width,
                LayoutParams.WRAP_CONTENT, true);
        // Gives the window a transparent background drawable.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // The popup does not interact with the input method, so it may be placed over a visible
        // soft keyboard.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Observers are dropped before the outer listener is told, so later state changes
                // no longer reach this content view.
                stateProvider.asObservable().deleteObservers();
                dismissListener.onDismiss();
            }
        });
        bindContent();
    }

    /**
     * Sum of all stored tag heights, or 0 when none has been reported.
     */
    private int totalHeight() {
        int total = 0;
        for (int i = 0; i<itemHeights.size(); i++) {
            total += itemHeights.get(itemHeights.keyAt(i));
        }
        return total;
    }

    private void showPopup() {
        if (popupWindow == null) {
            return;
        }
        int popupWidthPx = ViewUtils.dpToPxRounded(context, popupWidth);
        // Half the pixel width, used to center the popup: window width / 2 - radius.
        int radius = popupWidthPx/2;
        int totalHeight = totalHeight();
        // Leaves a 5 px gap above the stacked items. With heights 120 and 600 registered, y = 725,
        // measured up from the window bottom because of Gravity.BOTTOM.
        int y = 5+totalHeight;
        // Example: a 1080 px window and a 640 px popup give radius 320 and x = 540 - 320 = 220.
        int x = ViewUtils.getWindowWidth((Activity) context)/2-radius;
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM|Gravity.LEFT,
                ViewUtils.getWindowWidth((Activity) context)/2-radius,
                y);
        // The -1 sizes keep the current width and height, and force moves the window to the
        // computed x and y.
        popupWindow.update(x, y, -1, -1, true);
    }

    @Override
    public void setPosition(int tag, int height) {
        // Repositions only when this tag's height really changes and the popup is visible. An
        // unknown tag reads as 0, so reporting 0 for a new tag changes nothing.
        if (itemHeights.get(tag) != height) {
            itemHeights.put(tag, height);
            if (isShown()) {
                showPopup();
            }
        }
    }

    @Override
    public boolean canShow(View view) {
        // Hides the popup: returns false when nothing is showing, and otherwise dismisses it and
        // returns true.
        if (!isShown()) {
            return false;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Dropping the window makes the next show inflate and bind a fresh layout.
            popupWindow = null;
        }
        return true;
    }

    @Override
    public boolean isViewAttached(View view) {
        // Shows the popup unless it is already showing, and returns false in both cases.
        if (isShown()) {
            return false;
        }
        if (popupWindow == null) {
            createPopup();
        }
        bindContent();
        showPopup();
        return false;
    }

    @Override
    public void dismissFor(View v) {
        // Acts as a toggle: hides the popup when it is showing and shows it otherwise.
        if (isShown()) {
            canShow(v);
        } else {
            isViewAttached(v);
        }
    }

    @Override
    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        // Stores the listener for the internal dismiss handler. If a window already exists, it is
        // also set directly as that window's dismiss listener, in place of the handler installed
        // by createPopup.
        dismissListener = listener;
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(listener);
        }
    }

    @Override
    public boolean isShown() {
        // Counts as shown only while a window exists and reports itself showing.
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }
}
