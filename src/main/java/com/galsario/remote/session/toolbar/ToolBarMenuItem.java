/*
 * Builds a menu panel of text rows and two clickable containers. Each click sends one fixed
 * message code to the handler and then hides the panel. While the panel is shown, an observer on
 * the data source maps each changed tag to the view it controls and applies the state through
 * ToolbarUtils. A Boolean callback turns one row's enabled, clickable and focusable flags on or
 * off, and both listeners are registered in onPanelShown and removed in onPanelHidden.
 */
package com.galsario.remote.session.toolbar;

import com.galsario.remote.pcp.v2.R;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.binding.ScrollTextBinding;


import java.util.Observable;
import java.util.Observer;

public class ToolBarMenuItem extends AbstractToolbarPanel {
    private ScrollTextBinding binding;
    private final ToolbarResources.ResourceObservable<Boolean> callback;
    private final ToolbarStates.ToolbarPanelA dataSource;

    @Override
    public Object getValue() {
        return null;
    }

    public ToolBarMenuItem(ViewGroup parent,
                           View button,
                           Handler handler,
                           ToolbarItem.ItemActionListener itemActionListener,
                           ToolbarState toolbarState,
                           ToolbarStates.ToolbarPanelA dataSource,
                           ToolbarResources.ResourceObservable<Boolean> enableCallback) {
        super(parent, button, handler, itemActionListener, toolbarState);
        this.dataSource = dataSource;
        this.callback = enableCallback;
    }

    @Override
    protected View createPanelView() {
        this.binding = ScrollTextBinding.bind(LayoutInflater.from(getContext()).inflate(R.layout.H1, null));
        new GroupItem(this.binding.contentFrame, this.binding.footerText);
        new GroupClickItem(this.binding.scrollFrame, this.binding.captionText);
        new MenuActionItem(this.binding.headText);
        new ActionItem(this.binding.headlineText);
        // Only this row object is kept, because the callback must later be removed with the same
        // instance; the other rows are created only for their click wiring.
        this.enableItem = new EnableItem(this.binding.previewText);
        new MessageClickItem(this.binding.textHead);
        return this.binding.getRoot();
    }

    @Override
    protected void onPanelShown() {
        super.onPanelShown();
        this.dataSource.asObservable().addObserver(observer);
        // Uses the EnableItem built in createPanelView, so the view has to exist before the panel
        // is shown.
        this.callback.addCallback(enableItem);
    }

    @Override
    protected void onPanelHidden() {
        super.onPanelHidden();
        this.dataSource.asObservable().deleteObserver(observer);
        this.callback.removeCallback(enableItem);
    }

    private final Observer observer = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            // Updates that arrive before the view is built are dropped, not queued.
            if (null == binding) {
                return;
            }

            if (null == o) {
                return;
            }
            int tag = (Integer) o;
            int state = dataSource.get(tag);
            // Tags 3 and 4 each drive a container and its text: a state of 0 sends 0 to the
            // container, any other state sends 17, and the text gets the raw state. Tags 0, 1, 5
            // and 6 each map to one text view, and other tags are ignored.
            switch (tag) {
                case 3:
                    if (state == 0) {
                        ToolbarUtils.applyState(binding.contentFrame, 0);
                    } else {
                        ToolbarUtils.applyState(binding.contentFrame, 17);
                    }
                    ToolbarUtils.applyState(binding.footerText, state);
                    break;
                case 4:
                    if (state == 0) {
                        ToolbarUtils.applyState(binding.scrollFrame, 0);
                    } else {
                        ToolbarUtils.applyState(binding.scrollFrame, 17);
                    }
                    ToolbarUtils.applyState(binding.captionText, state);
                    break;
                case 1:
                    ToolbarUtils.applyState(binding.headlineText, state);
                    break;
                case 0:
                    ToolbarUtils.applyState(binding.headText, state);
                    break;
                case 5:
                    ToolbarUtils.applyState(binding.previewText, state);
                    break;
                case 6:
                    ToolbarUtils.applyState(binding.textHead, state);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Two click targets: the container sends 126 and the text row's onClick sends 110, and both
     * then hide the panel.
     */
    private class GroupItem extends ToolbarClickListener {
        public GroupItem(ViewGroup layout, View view) {
            super(view);
            layout.setOnClickListener(v -> onGroupClicked(v));
        }

        private void onGroupClicked(View v) {
            handler.obtainMessage(126).sendToTarget();
            hide();
        }

        @Override
        public void onClick(View v) {
            if (handler != null) {
                handler.obtainMessage(110).sendToTarget();
            }
            hide();
        }
    }

    /**
     * Same pattern as GroupItem, with 109 for the text row and 126 for its container.
     */
    private class GroupClickItem extends ToolbarClickListener {
        public GroupClickItem(ViewGroup layout, View view) {
            super(view);
            layout.setOnClickListener(v -> onGroupClicked(v));
        }

        private void onGroupClicked(View v) {
            handler.obtainMessage(126).sendToTarget();
            hide();
        }

        @Override
        public void onClick(View v) {
            if (handler != null) {
                handler.obtainMessage(109).sendToTarget();
            }
            hide();
        }
    }

    private class MenuActionItem extends ToolbarClickListener {
        public MenuActionItem(View view) {
            super(view);
        }

        @Override
        public void onClick(View v) {
            if (handler != null) {
                handler.obtainMessage(203).sendToTarget();
            }
            hide();
        }
    }

    private class ActionItem extends ToolbarClickListener {
        public ActionItem(View view) {
            super(view);
        }

        @Override
        public void onClick(View v) {
            if (handler != null) {
                handler.obtainMessage(213).sendToTarget();
            }
            hide();
        }
    }

    private EnableItem enableItem;

    private class EnableItem extends ToolbarClickListener implements ToolbarResources.ValueCallback<Boolean> {
        public EnableItem(View view) {
            super(view);
        }

        /**
         * Focusable and clickable are set along with enabled, so a disabled row neither takes
         * focus nor reacts to taps.
         */
        @androidx.annotation.UiThread
        private EnableItem applyEnabled(boolean enabled) {
            view.setFocusable(enabled);
            view.setClickable(enabled);
            view.setEnabled(enabled);
            return this;
        }

        private void applyEnabledValue(Boolean enabled) {
            applyEnabled(enabled);
        }

        @Override
        public void onChanged(@NonNull Boolean enabled) {
            // The parameter is marked non-null, but a null from the observable is still ignored
            // here.
            if (enabled == null) {
                return;
            }

            // Views must be updated on the main thread
            Runnable r = () -> applyEnabledValue(enabled);
            // A call already on the main thread applies the change at once. Any other thread posts
            // it through handler, which runs it on the handler's looper.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                r.run();
            } else {
                handler.post(r);
            }
        }

        /**
         * As in the other rows, a null handler skips only the message; hide() still runs.
         */
        @Override
        public void onClick(View v) {
            if (handler != null) {
                handler.obtainMessage(226).sendToTarget();
            }
            hide();
        }
    }

    private class MessageClickItem extends ToolbarClickListener {
        public MessageClickItem(View view) {
            super(view);
        }

        @Override
        public void onClick(View v) {
            if (handler != null) {
                handler.obtainMessage(230).sendToTarget();
            }
            hide();
        }
    }
}
