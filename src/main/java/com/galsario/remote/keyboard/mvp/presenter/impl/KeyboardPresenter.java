/*
 * Presents the on-screen keyboards of a remote session and keeps them sized and placed together.
 * It drives a customized panel, an optional toolbar panel, an IME options popup and a system key
 * handler. initialize must run first, because it builds the panels, the model and the handler that
 * the other methods use. Key presses flow from the panels through keyListener into the keyboard
 * model, and keyboardStateListener keeps the model's key set matching whichever keyboard is shown.
 * Navigation bar, orientation and size changes converge on refreshKeyboardHeight, which pushes one
 * computed offset to every view.
 */
package com.galsario.remote.keyboard.mvp.presenter.impl;

import com.galsario.remote.pcp.v2.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.UiThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.NonNull;

import com.galsario.remote.KeyboardHeightTracker;
import com.galsario.remote.ActivitySizeChangeObserver;
import com.galsario.remote.NavigationBarSize;
import com.galsario.remote.NavigationBarTracker;
import com.galsario.remote.keyboard.KeyPressCounter;
import com.galsario.remote.keyboard.mvp.model.impl.KeyboardModelImpl;
import com.galsario.remote.keyboard.mvp.view.impl.ImeOptionsPopupImpl;
import com.galsario.remote.keyboard.mvp.view.impl.KeyboardPopupImpl;
import com.galsario.remote.session.SessionView;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.toolbar.ToolbarStates;
import com.galsario.remote.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.session.control.SessionInputController;
import app.session.control.SessionLifecycleCallbacks;
import app.session.control.ToolbarListener;
import app.session.control.ToolbarStateListener;
import keyboardmodel.KeyboardModel;
import app.keyboard.KeyboardKeyHandler;
import app.keyboard.KeyboardPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyboardPresenter implements SessionInputController {

  private final Logger logger = LoggerFactory.getLogger("ST-Keyboard");

  private ViewGroup parentView;
  private Context context;
  private KeyboardModel keyboardModel;
  private KeyboardPanel customizedKeyboardView;
  private KeyboardPanel toolbarKeyboardView;
  private ImeOptionsPopupImpl keyboardView;
  private KeyboardKeyHandler systemKeyboardView;
  private SessionView.ViewClickListener sessionToolbar;
  private ToolbarStateListener settings;
  private ToolbarListener toolbarListener;
  private KeyboardPanel.KeyboardLayoutListener layoutListener;
  private final List<KeyboardPanel> keyboardViews = new ArrayList<>();
  private final NavigationBarTracker keyboardStatus = new NavigationBarTracker();
  private Handler handler;
  private final ActivitySizeChangeObserver keyboardLauncher = new ActivitySizeChangeObserver();

  /**
   * Maps a rotation key to the height reported for it through setSize; countPendingHeights sums
   * these values.
   */
  private final SparseIntArray pendingHeights = new SparseIntArray();

  /**
   * Forwards a press to sendPrimaryCode and a release to handlePrimaryCode, so a single key makes
   * two model calls. The other callbacks do nothing. keyboardModel is set only in initialize, so
   * keys must not arrive before it runs.
   */
  private final KeyboardView.OnKeyboardActionListener keyListener =
      new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {}

        @Override
        public void onPress(int primaryCode) {
          keyboardModel.sendPrimaryCode(primaryCode, keyboardCallback);
        }

        @Override
        public void onRelease(int primaryCode) {
          keyboardModel.handlePrimaryCode(primaryCode, keyboardCallback);
        }

        @Override
        public void onText(CharSequence text) {}

        @Override
        public void swipeLeft() {}

        @Override
        public void swipeRight() {}

        @Override
        public void swipeDown() {}

        @Override
        public void swipeUp() {}
      };

  /**
   * Passed to the model and to the system key handler as their lifecycle callback. Stop maps to
   * destroy, pause maps to release, resume dismisses the options popup, and start hides both
   * panels.
   */
  private final SessionLifecycleCallbacks keyboardCallback =
      new SessionLifecycleCallbacks() {

        @Override
        public void onStop() {
          destroy();
        }

        @Override
        public void onPause() {
          release();
        }

        @Override
        public void onResume() {
          keyboardView.dismissFor(parentView);
        }

        @Override
        public void onStart() {
          if (customizedKeyboardView != null) {
            customizedKeyboardView.hide();
          }
          if (toolbarKeyboardView != null) {
            toolbarKeyboardView.hide();
          }
        }
      };

  private PopupWindow.OnDismissListener dismissListener =
      new PopupWindow.OnDismissListener() {

        private void notifyViewDetached() {
          sessionToolbar.onViewDetached(parentView);
        }

        // If the toolbar keyboard throws while its keys are scanned (for example when it has no
        // keyboard), the error is only logged and the shift handling is skipped. The detach notice
        // is posted 30 ms later, not sent at once, and is skipped when initialize has not yet
        // supplied a handler and toolbar.
        @Override
        public void onDismiss() {
          if (toolbarKeyboardView != null) {
            // Release a latched sticky shift key when the popup closes
            Keyboard.Key hideKey = null;
            try {
              for (Keyboard.Key k : toolbarKeyboardView.getKeyboard().getKeys()) {
                // Only the first code of each key is compared, and the search stops at the first
                // shift key found.
                if (k.codes[0] == Keyboard.KEYCODE_SHIFT) {
                  hideKey = k;
                  break;
                }
              }
            } catch (Exception e) {
              logger.error("KBDSettings onDismiss exception:\n", e);
            }
            if (hideKey != null && hideKey.on && hideKey.sticky) {
              // A press followed by a release toggles the latched key off before the panel is
              // hidden.
              hideKey.onPressed();
              hideKey.onReleased(true);
              toolbarKeyboardView.hide();
            }
          }

          if (handler != null && sessionToolbar != null) {
            handler.postDelayed(() -> notifyViewDetached(), 30L);
          }
        }
      };

  private final KeyboardPanel.KeyboardStateListener keyboardStateListener =
      new KeyboardPanel.KeyboardStateListener() {
        // Removes the previous keyboard's keys before adding the current ones, so the model never
        // holds both layouts at once.
        @Override
        public void onKeyboardChanged(int serverType, Keyboard previous, Keyboard current) {
          if (previous != null) {
            keyboardModel.removeKeys(previous.getKeys());
          }
          if (current != null) {
            keyboardModel.addKeys(current.getKeys());
          }
        }

        @Override
        public void onKeyboardHidden(int serverType, Keyboard current) {
          if (current != null) {
            keyboardModel.removeKeys(current.getKeys());
          }

          if (toolbarListener != null) {
            toolbarListener.onVisibilityChanged(false);
          }
        }

        @Override
        public void onKeyboardShown(int serverType, Keyboard current) {
          if (current != null) {
            keyboardModel.addKeys(current.getKeys());

            // Only server type 3 also hands the shown keys to the system key handler.
            if (3 == serverType) {
              systemKeyboardView.setKeys(current.getKeys(), keyboardCallback);
            }
          }

          if (toolbarListener != null) {
            toolbarListener.onVisibilityChanged(true);
          }
        }
      };

  private final Observer observer =
      new Observer() {
        @Override
        public void update(Observable o, Object arg) {
          // Only NavigationBarSize notifications are handled. The three views are placed with
          // position type 0 and the bar height, the combined offset is then recomputed, and layout
          // listeners get rotation 0.
          if (o instanceof NavigationBarSize) {
            int height = ((NavigationBarSize) o).getHeightForOrientation();

            if (customizedKeyboardView != null) {
              customizedKeyboardView.setPosition(0, height);
            }
            if (toolbarKeyboardView != null) {
              toolbarKeyboardView.setPosition(0, height);
            }
            if (keyboardView != null) {
              keyboardView.setPosition(0, height);
            }
            refreshKeyboardHeight();
            notifyLayoutListeners(0, 0, height);
          }
        }
      };

  @UiThread
  private void hideCustomizedKeyboard() {
    if (customizedKeyboardView != null) {
      customizedKeyboardView.canShow(parentView);
    }
  }

  @UiThread
  private void hideToolbarKeyboard() {
    if (toolbarKeyboardView != null) {
      toolbarKeyboardView.canShow(parentView);
    }
  }

  private void hideSystemKeyboard() {
    if (systemKeyboardView != null) {
      systemKeyboardView.canShow(parentView);
    }
  }

  /**
   * Called by the KeyboardHeightTracker built in attachActivity. A positive height is saved
   * through settings for the current orientation, so a later initialize or setFlags can size the
   * customized panel from it. A height of zero or less skips saving but still updates the system
   * handler and position type 1.
   */
  private void onOrientationChanged(int rotation, int height) {
    if (height > 0) {
      settings.setOffset(height, context.getResources().getConfiguration().orientation);

      sessionToolbar.onViewDetached(parentView);

      if (customizedKeyboardView != null) {
        customizedKeyboardView.setMode(height);
      }
    }

    if (systemKeyboardView != null) {
      KeyboardKeyHandler.KeyEventHandler keyEventHandler = systemKeyboardView.getListener();
      if (keyEventHandler != null) {
        keyEventHandler.onKeyEvent(rotation, height);
      }
    }

    refreshKeyboardHeight();

    if (toolbarKeyboardView != null) {
      toolbarKeyboardView.setPosition(1, height);
    }

    if (keyboardView != null) {
      keyboardView.setPosition(1, height);
    }
    notifyLayoutListeners(1, rotation, height);
  }

  private void notifyLayoutListener(int rotation, int width) {
    if (layoutListener != null) {
      layoutListener.onSizeChanged(rotation, width);
    }
  }

  private void notifyLayoutListeners(int type, int rotation, int height) {
    if (layoutListener != null) {
      layoutListener.onPositionChanged(type, rotation, height);
    }
  }

  /**
   * Sums the height values for every rotation key. For example, {0: 120, 1: 40} gives 160, and an
   * empty map gives 0.
   */
  private int countPendingHeights() {
    int size = 0;
    for (int i = 0; i < pendingHeights.size(); i++) {
      size += pendingHeights.get(pendingHeights.keyAt(i));
    }
    return size;
  }

  @UiThread
  private void showCustomizedKeyboard() {
    if (customizedKeyboardView != null) {
      refreshKeyboardHeight();

      customizedKeyboardView.isViewAttached(parentView);
    }
  }

  @UiThread
  private void showToolbarKeyboard() {
    if (toolbarKeyboardView != null) {
      refreshKeyboardHeight();

      toolbarKeyboardView.isViewAttached(parentView);
    }
  }

  private void showSystemKeyboard() {
    if (systemKeyboardView != null) {
      systemKeyboardView.isViewAttached(parentView);
    }
  }

  /**
   * The offset is 0 while the system keyboard is shown. Otherwise it is derived by KeyPressCounter
   * from the navigation bar height for the current orientation and the summed pending heights. The
   * result goes to all three views with position type 100.
   */
  private void refreshKeyboardHeight() {
    final int size;
    if (canHandle(ToolbarMode.SYSTEM)) {
      size = 0;
    } else {
      int hidden = countPendingHeights();
      int shown = keyboardStatus.getNavigationBarSize().getHeightForOrientation();
      size = new KeyPressCounter().setReleased(shown).setPressed(hidden).getPending();
    }

    if (customizedKeyboardView != null) {
      customizedKeyboardView.setPosition(100, size);
    }
    if (toolbarKeyboardView != null) {
      toolbarKeyboardView.setPosition(100, size);
    }
    if (keyboardView != null) {
      keyboardView.setPosition(100, size);
    }
  }

  @VisibleForTesting
  public SessionLifecycleCallbacks getKeyboardCallback() {
    return keyboardCallback;
  }

  @UiThread
  @Override
  public void attachContext(Context context) {
    pendingHeights.clear();
    keyboardViews.clear();
    systemKeyboardView.init(context);
    keyboardStatus.getNavigationBarSize().deleteObserver(observer);

    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    if (customizedKeyboardView != null) {
      customizedKeyboardView.destroy();
    }
    if (toolbarKeyboardView != null) {
      toolbarKeyboardView.destroy();
    }
  }

  @UiThread
  @Override
  public void setSize(int rotation, int height) {
    if (pendingHeights.get(rotation) != height) {
      pendingHeights.put(rotation, height);
      refreshKeyboardHeight();
    }
  }

  @Override
  public void setFlags(int softKeyFlags) {
    if (toolbarKeyboardView != null) {
      toolbarKeyboardView.requestLayout();
    }

    if (customizedKeyboardView != null) {
      int height = settings.mapCode(context.getResources().getConfiguration().orientation);

      if (height != 0) customizedKeyboardView.setMode(height);

      customizedKeyboardView.invalidate();
    }
    if (toolbarKeyboardView != null) {
      toolbarKeyboardView.invalidate();
    }

    if (keyboardView != null) {
      keyboardView.canShow(parentView);
    }
  }

  @UiThread
  @Override
  public void setKeyboardType(KeyboardPanel.KeyboardLayoutListener listener) {
    this.layoutListener = listener;
  }

  @Override
  public void setListener(ToolbarListener listener) {
    this.toolbarListener = listener;
  }

  @UiThread
  @Override
  public void dismiss() {
    hideToolbarKeyboard();
    hideSystemKeyboard();
    hideCustomizedKeyboard();
    sessionToolbar.onViewAttached(parentView);
  }

  @UiThread
  @Override
  public void release() {
    hideCustomizedKeyboard();
    showToolbarKeyboard();
    showSystemKeyboard();
    sessionToolbar.onViewDetached(parentView);
  }

  @UiThread
  @Override
  public boolean canHandle(ToolbarMode type) {
    if (type == null) return false;

    boolean system = systemKeyboardView != null && systemKeyboardView.isShown();
    boolean toolbar = toolbarKeyboardView != null && toolbarKeyboardView.isShown();
    boolean customized = customizedKeyboardView != null && customizedKeyboardView.isShown();
    switch (type) {
      case SYSTEM:
        return system;
      case TOOLBAR:
        return toolbar;
      case CUSTOMIZED:
        return customized;
      case SYSTEM_TOOLBAR:
        return system && toolbar;
      case CUSTOMIZED_TOOLBAR:
        return customized && toolbar;
      case ALL:
        return system && customized && toolbar;
      default:
        return false;
    }
  }

  @Override
  public void attachActivity(final Activity activity) {
    // The 150 dp threshold is handed to KeyboardHeightTracker as its first argument, before any
    // orientation callback can fire. context must already be set by initialize.
    int threshold = ViewUtils.dpToPxRounded(context, 150);
    KeyboardHeightTracker tracker =
        new KeyboardHeightTracker(threshold, keyboardStatus, this::onOrientationChanged);
    keyboardLauncher.setListener(tracker);
    keyboardLauncher.attach(activity);
  }

  @Override
  public void detachActivity(final Activity activity) {
    // The listener is cleared before detaching, so any size callback fired during detach reaches
    // no tracker.
    keyboardLauncher.setListener(null);
    keyboardLauncher.detach(activity);
  }

  @UiThread
  @Override
  public boolean initialize(
      @NonNull final Context context,
      @NonNull final ViewGroup view,
      final int serverType,
      final KeyboardKeyHandler systemKeyboardView,
      final SessionView.ViewClickListener sessionToolbar,
      final Handler handler,
      final ToolbarStateListener settings,
      final ToolbarStates.SingleIntState shiftState,
      final InputSink event) {
    // A new Handler is created here for the delayed detach notice, while the handler argument goes
    // only to the options popup.
    this.context = context;
    this.handler = new Handler();
    this.parentView = view;
    this.systemKeyboardView = systemKeyboardView;
    this.sessionToolbar = sessionToolbar;
    this.settings = settings;
    // The previous popup gets canShow on the new view before it is replaced.
    if (this.keyboardView != null) {
      this.keyboardView.canShow(view);
    }
    this.keyboardView =
        new ImeOptionsPopupImpl(context, this.settings, view, handler, shiftState, serverType);
    this.keyboardView.setDismissListener(this.dismissListener);

    KeyboardModelImpl model = new KeyboardModelImpl(event);
    keyboardModel = model;
    model.setMetaState(serverType);
    keyboardViews.clear();

    int layoutId = -1;
    int addonLayoutId = -1;

    // Each case sets a layout, so a customized panel is always built. An unknown server type
    // leaves addonLayoutId at -1, so no new toolbar panel is built. Types 4, 5, 10, 11 and 65535
    // share one layout pair.
    switch (serverType) {
      case 2:
        layoutId = R.layout.customizedDefault;
        addonLayoutId = R.layout.toolbarDefault;
        break;
      case 3:
        layoutId = R.layout.customizedType3;
        addonLayoutId = R.layout.toolbarType3;
        break;
      case 4:
      case 5:
      case 10:
      case 11:
      case 65535:
        layoutId = R.layout.customizedOther;
        addonLayoutId = R.layout.toolbarOther;
        break;
      default:
        logger.warn("Unsupport serverType keyboard");
        layoutId = R.layout.customizedDefault;
        addonLayoutId = -1;
        break;
    }

    if (layoutId != -1) {
      customizedKeyboardView =
          new KeyboardPopupImpl(
              context, 2, R.layout.customizedKeyboard, layoutId);
      // Uses the height stored through settings.setOffset for this orientation, and falls back to
      // 240 dp when that is 0.
      int height = settings.mapCode(this.context.getResources().getConfiguration().orientation);
      customizedKeyboardView.setMode(
          height == 0 ? ViewUtils.dpToPxRounded(this.context, 240) : height);
      customizedKeyboardView.setKeyboardActionListener(this.keyListener);
      customizedKeyboardView.setStateListener(this.keyboardStateListener);
      customizedKeyboardView.setLayoutListener(
          new KeyboardPanel.KeyboardLayoutListener() {
            @Override
            public void onSizeChanged(int rotation, int width) {
              notifyLayoutListener(rotation, width);
            }

            // A position change of the customized panel moves the toolbar panel and the popup,
            // then informs the outer listener.
            @Override
            public void onPositionChanged(int type, int rotation, int height) {
              if (toolbarKeyboardView != null) {
                toolbarKeyboardView.setPosition(type, height);
              }
              if (keyboardView != null) {
                keyboardView.setPosition(type, height);
              }
              notifyLayoutListeners(type, rotation, height);
            }
          });
      keyboardViews.add(this.customizedKeyboardView);
    }

    if (addonLayoutId != -1) {
      toolbarKeyboardView =
          new KeyboardPopupImpl(
              context, 3, R.layout.toolbarKeyboard, addonLayoutId);
      // The toolbar panel has a fixed 48 dp height and ignores stored offsets.
      toolbarKeyboardView.setMode(ViewUtils.dpToPxRounded(this.context, 48));
      toolbarKeyboardView.setKeyboardActionListener(this.keyListener);
      toolbarKeyboardView.setStateListener(this.keyboardStateListener);
      toolbarKeyboardView.setLayoutListener(
          new KeyboardPanel.KeyboardLayoutListener() {
            @Override
            public void onSizeChanged(int rotation, int width) {
              notifyLayoutListener(rotation, width);
            }

            // A position change of the toolbar panel moves only the popup. The customized panel is
            // not updated from here.
            @Override
            public void onPositionChanged(int type, int rotation, int height) {
              if (keyboardView != null) {
                keyboardView.setPosition(type, height);
              }

              notifyLayoutListeners(type, rotation, height);
            }
          });
      keyboardViews.add(this.toolbarKeyboardView);
    }

    this.systemKeyboardView.loadLayout(context, serverType, this.settings);

    // Registered last, after every view exists, because the observer repositions all of them.
    // attachContext removes it.
    keyboardStatus.getNavigationBarSize().addObserver(observer);

    // initialize returns false on every path.
    return false;
  }

  @Override
  public void destroy() {
    hideSystemKeyboard();
    showCustomizedKeyboard();
    showToolbarKeyboard();
    sessionToolbar.onViewDetached(parentView);
  }

  @Override
  public Point getPosition(int flag) {
    switch (flag) {
      case 1:
        return canHandle(ToolbarMode.SYSTEM) ? systemKeyboardView.getDisplaySize() : null;
      case 3:
        return canHandle(ToolbarMode.TOOLBAR) ? toolbarKeyboardView.getDisplaySize() : null;
      case 2:
        return canHandle(ToolbarMode.CUSTOMIZED) ? customizedKeyboardView.getDisplaySize() : null;
    }
    return null;
  }

  @Override
  public KeyboardKeyHandler getDelegate() {
    return systemKeyboardView;
  }
}
