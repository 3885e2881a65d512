/*
 * A toolbar panel that shows the session nodes as a single-choice list and a row of action buttons
 * whose clicks become handler messages, some carrying a ServerBeanArgs bundle. setCredentials may
 * run before the view exists: it refills credentialItems on the handler's thread, and the adapter
 * reads that same list. The type buttons check the ToolbarContract state source first. Each then
 * either posts a plain message, sends a request at once, or opens CredentialChooseDialogFragment,
 * whose two choices lead to sendEnableMessage or sendDisableMessage. onPanelShown adds the
 * observers and the annotation callback and onPanelHidden removes them, so the view follows the
 * state stores only while shown.
 */
package com.galsario.remote.session.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.CheckedItemBinding;
import app.binding.CredentialToolbarBinding;

import com.galsario.remote.bean.ServerBeanArgs;
import com.galsario.remote.bean.SessionMessage.SessionsInfoBean.SessionNode;
import com.galsario.remote.session.ResourceChecks;
import com.galsario.remote.session.channel.SessionChannel;
import com.galsario.remote.session.filetransfer.fragment.CredentialChooseDialogFragment;
import com.galsario.remote.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public final class CredentialToolbarView extends AbstractToolbarPanel implements ToolbarResources.ValueCallback<ToolbarResources.AnnotationResource> {
    private final Context context;

    /**
     * Set by createPanelView and null before it runs, which is why setCredentials checks it before
     * touching the view.
     */
    private CredentialToolbarBinding binding;
    /**
     * Built in createPanelView. In mode 5 the stylus branch of the typeThree button passes its
     * click here, and the helper answers through helperListener.
     */
    private ToolbarOptionsPanel credentialHelper;

    private final ToolbarStates.ToolbarPanelE stateStore;
    private final ToolbarContract sessionState;

    private final String userName;
    private final ToolbarResources.ResourceObservable<ToolbarResources.AnnotationResource> stateListener;
    private final SessionChannel channelController;

    /**
     * The adapter reads this list by reference, so clearing and refilling it in place is what the
     * rows show after notifyDataSetChanged.
     */
    private final List<SessionNode> credentialItems = new ArrayList<>();

    /**
     * autoSaved and checkedState are written by helperListener just before the type-3 dialog
     * opens. They are read later into the type-3 bundles as the silent and force-relay flags; both
     * start false.
     */
    private boolean autoSaved;
    private boolean checkedState;

    /**
     * Only stores collaborators; the view is built later by createPanelView. context comes from
     * the anchor view and is cast to FragmentActivity when a dialog is shown.
     */
    public CredentialToolbarView(ViewGroup container, View view, Handler handler,
                                 ToolbarItem.ItemActionListener listener, ToolbarState state,
                                 ToolbarStates.ToolbarPanelE stateStore,
                                 @NonNull ToolbarContract toolbarContract,
                                 String userName,
                                 SessionChannel channel,
                                 ToolbarResources.ResourceObservable<ToolbarResources.AnnotationResource> stateListener) {
        super(container, view, handler, listener, state);
        context = view.getContext();
        this.stateStore = stateStore;
        this.sessionState = toolbarContract;
        this.userName = userName;
        this.channelController = channel;
        this.stateListener = stateListener;
    }

    /**
     * Turns the dialog's first choice into one message per connection type: 2 posts 205, 1 posts
     * 204 and 3 posts 208. Each carries a ServerBeanArgs bundle with auto-reconnect on, and any
     * other type sends nothing.
     */
    private void sendEnableMessage(int which) {
        switch (which) {
            case 2: {
                // Type 2 sets requireAuth false explicitly, while type 1 leaves it unset on the
                // builder.
                Bundle out = new Bundle();

                new ServerBeanArgs.Builder()
                        .setConnectionType(which)
                        .setRequireAuth(false)
                        .setAutoReconnect(true)
                        .build()
                        .toBundle(out);

                handler.sendMessage(handler.obtainMessage(205, out));
                break;
            }
            case 1: {
                Bundle out = new Bundle();

                new ServerBeanArgs.Builder()
                        .setConnectionType(which)
                        .setAutoReconnect(true)
                        .build()
                        .toBundle(out);

                handler.sendMessage(handler.obtainMessage(204, out));
                break;
            }
            case 3: {
                Bundle out = new Bundle();

                // Type 3 copies the state source's isVisible into requireAuth and takes the
                // force-relay and silent flags from the values helperListener last stored.
                new ServerBeanArgs.Builder()
                        .setConnectionType(which)
                        .setRequireAuth(sessionState.getStateSource().isVisible())
                        .setForceRelay(checkedState)
                        .setSilent(autoSaved)
                        .setAutoReconnect(true)
                        .build()
                        .toBundle(out);

                handler.sendMessage(handler.obtainMessage(208, out));
                break;
            }
        }
    }

    /**
     * Uses the same type-to-message mapping and bundle fields as sendEnableMessage; the only
     * difference is that auto-reconnect is false.
     */
    private void sendDisableMessage(int which) {
        switch (which) {
            case 2: {
                Bundle out = new Bundle();

                new ServerBeanArgs.Builder()
                        .setConnectionType(which)
                        .setRequireAuth(false)
                        .setAutoReconnect(false)
                        .build()
                        .toBundle(out);

                handler.sendMessage(handler.obtainMessage(205, out));
                break;
            }
            case 1: {
                Bundle out = new Bundle();

                new ServerBeanArgs.Builder()
                        .setConnectionType(which)
                        .setAutoReconnect(false)
                        .build()
                        .toBundle(out);

                handler.sendMessage(handler.obtainMessage(204, out));
                break;
            }
            case 3: {
                Bundle out = new Bundle();

                new ServerBeanArgs.Builder()
                        .setConnectionType(which)
                        .setRequireAuth(sessionState.getStateSource().isVisible())
                        .setForceRelay(checkedState)
                        .setSilent(autoSaved)
                        .setAutoReconnect(false)
                        .build()
                        .toBundle(out);

                handler.sendMessage(handler.obtainMessage(208, out));
                break;
            }
        }
    }

    /**
     * The first option leads to the enable path and the second to the disable path, each
     * forwarding the type the dialog reports.
     */
    private final CredentialChooseDialogFragment.ChooseListener selectionListener = new CredentialChooseDialogFragment.ChooseListener() {
        @Override
        public void onFirstOption(int type) {
            sendEnableMessage(type);
        }

        @Override
        public void onSecondOption(int type) {
            sendDisableMessage(type);
        }
    };

    /**
     * Makes the tapped node the only checked one, redraws the list and asks the channel to switch
     * to that node. A null entry or a node that is already checked does nothing. For example, with
     * A checked and B not, tapping B sets A false and B true, then calls selectRdpSession with B's
     * id.
     */
    private void onItemClick(CredentialAdapter adapter, int position) {
        log.trace("");
        SessionNode node = adapter.getItem(position);
        if (node == null
                || node.checked) {
            return;
        }

        // Every item is rewritten in one pass, so the node checked before is cleared as the new
        // one is set.
        for (final SessionNode item : credentialItems) {
            item.checked = ObjectUtils.isEqual(node.id, item.id);
        }

        adapter.notifyDataSetChanged();

        channelController.selectRdpSession(node.id);
    }

    private interface SelectionListener {
        void onSelected(int position);
    }

    /**
     * One checked row. Its listener is fixed when the holder is created.
     */
    private static class CredentialViewHolder extends RecyclerView.ViewHolder {

        public final CheckedTextView checkedTextView;
        private final SelectionListener listener;

        public CredentialViewHolder(CheckedItemBinding binding, SelectionListener listener) {
            super(binding.getRoot());
            this.checkedTextView = binding.checkedTextView;
            this.listener = listener;
        }

        private void onItemClicked(int position, View view) {
            if (listener != null) {
                listener.onSelected(position);
            }
        }

        /**
         * Text, check mark and click handler are reset on every bind. The click reports the
         * position captured here, and the full notifyDataSetChanged after each change rebinds
         * every row, so the captured positions are renewed.
         */
        public void bind(@NonNull SessionNode node, int position) {
            checkedTextView.setText(node.name);
            checkedTextView.setChecked(node.checked);
            checkedTextView.setOnClickListener(v -> this.onItemClicked(position, v));
        }
    }

    /**
     * Wraps the caller's list without copying it, so changes made to credentialItems appear after
     * a notify.
     */
    private static class CredentialAdapter extends RecyclerView.Adapter<CredentialViewHolder> {
        private final List<SessionNode> items;
        private SelectionListener listener;

        private SessionNode getItem(int position) {
            return items.get(position);
        }

        /**
         * Must be set before rows are created: each holder copies the listener in
         * onCreateViewHolder, so a later call does not reach rows that already exist.
         */
        private void setItemListener(@Nullable SelectionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(@NonNull CredentialViewHolder holder, int position) {
            holder.bind(getItem(position), position);
        }

        @Override
        public @NonNull
        CredentialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CheckedItemBinding binding = CheckedItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new CredentialViewHolder(binding, listener);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        private CredentialAdapter(@NonNull List items) {
            this.items = items;
        }
    }

    /**
     * The swap is posted, so it runs on the handler's thread after this call returns. The list is
     * replaced even when no view exists yet, and createPanelView later reads it for the header.
     * The header is shown only for a non-empty list.
     */
    public void setCredentials(List<SessionNode> list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                CredentialToolbarView.this.credentialItems.clear();
                CredentialToolbarView.this.credentialItems.addAll(list);

                if (binding == null) {
                    return;
                }
                binding.credentialBar.credentialHeader.setVisibility(CredentialToolbarView.this.credentialItems.size() > 0 ? View.VISIBLE : View.GONE);
                binding.credentialList.getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns early if a dialog with this tag is already attached, so repeated taps open only one
     * dialog. executePendingTransactions commits the show at once, so the next tag lookup finds
     * it.
     */
    private void showCredentialDialog(int type) {

        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();

        DialogFragment fragment = (DialogFragment) fm.findFragmentByTag("CredentialChooseDialog");
        if (fragment != null)
            return;

        CredentialChooseDialogFragment df = new CredentialChooseDialogFragment();
        Bundle bundle = new Bundle();
        // The connection type goes to the dialog as the "type" argument; selectionListener
        // receives a type back and routes it.
        bundle.putInt("type", type);
        df.setArguments(bundle);
        df.setCancelable(true);
        df.setListener(selectionListener);
        df.show(fm, "CredentialChooseDialog");
        fm.executePendingTransactions();
    }

    /**
     * Re-applies the ToolbarPanelE mask for the key that changed: 0 is the user name, 1 the left
     * button, 2 the right button, 3 the list and 5 the action button. Other keys and a null
     * argument are ignored.
     */
    private final Observer transferModeObserver = new Observer() {
        @Override
        public void update(final Observable o, final Object arg) {
            if (binding.actionBar == null) {
                return;
            }
            if (arg != null) {
                final int which = (int) arg;
                final int mask = stateStore.get(which);
                switch (which) {
                    case 0:
                        ToolbarUtils.applyState(binding.actionBar.userNameText, mask);
                        break;
                    case 1:
                        ToolbarUtils.applyState(binding.credentialBar.leftButton, mask);
                        break;
                    case 2:
                        ToolbarUtils.applyState(binding.credentialBar.rightButton, mask);
                        break;
                    case 5:
                        ToolbarUtils.applyState(binding.actionBar.actionButton, mask);
                        break;
                    case 3:
                        ToolbarUtils.applyState(binding.credentialList, mask);
                        break;
                }
            }
        }
    };

    /**
     * Does the same for the header-bar masks: 0 is typeThree, 1 typeOne, 2 typeTwo and 3 the extra
     * button, matching the first applyState calls in createPanelView.
     */
    private final Observer keyModeObserver = new Observer() {
        @Override
        public void update(final Observable o, final Object arg) {
            if (binding.actionBar == null) {
                return;
            }
            if (arg != null) {
                final int which = (int) arg;
                final int mask = sessionState.getHeaderBar().get(which);
                switch (which) {
                    case 0:
                        ToolbarUtils.applyState(binding.actionBar.typeThreeButton, mask);
                        break;
                    case 1:
                        ToolbarUtils.applyState(binding.actionBar.typeOneButton, mask);
                        break;
                    case 2:
                        ToolbarUtils.applyState(binding.actionBar.typeTwoButton, mask);
                        break;
                    case 3:
                        ToolbarUtils.applyState(binding.actionBar.extraButton, mask);
                        break;
                }
            }
        }
    };

    /**
     * Only key 1 from the state source is handled. It rewrites the user name the way
     * createPanelView does at first: userName plus " (admin)" while isVisible is true, otherwise
     * userName alone.
     */
    private final Observer adminNameObserver = new Observer() {
        @Override
        public void update(final Observable o, final Object arg) {
            if (arg != null
                    && binding.actionBar != null) {
                final int which = (int) arg;
                switch (which) {
                    case 1:
                        if (sessionState.getStateSource().isVisible()) {
                            binding.actionBar.userNameText.setText(userName + " (admin)");
                        } else {
                            binding.actionBar.userNameText.setText(userName);
                        }
                        break;
                }
            }
        }
    };

    /**
     * The status icon follows the annotation mode only while the user name is visible; when the
     * name is hidden the icon keeps its current visibility.
     */
    @Override
    public void onChanged(@NonNull ToolbarResources.AnnotationResource state) {
        if (binding.actionBar.userNameText.getVisibility() == View.VISIBLE) {
            binding.actionBar.statusIcon.setVisibility(ResourceChecks.isSuccess(state.annMode) ? View.VISIBLE
                    : View.GONE);
        }
    }

    @Override
    public Object getValue() {
        return null;
    }

    /**
     * Both actions store the passed check state and open the type-3 dialog. They differ only in
     * autoSaved, false for the primary and true for the secondary action, which later reaches
     * setSilent.
     */
    private final ToolbarOptionsPanel.ToggleCallback helperListener = new ToolbarOptionsPanel.ToggleCallback() {
        @Override
        public void onPrimaryAction(boolean checked) {
            checkedState = checked;
            autoSaved = false;
            showCredentialDialog(3);
        }

        @Override
        public void onSecondaryAction(boolean checked) {
            checkedState = checked;
            autoSaved = true;
            showCredentialDialog(3);
        }
    };

    @Override
    protected View createPanelView() {
        log.trace("");
        final Context context = getContext();

        binding = CredentialToolbarBinding.inflate(LayoutInflater.from(context));
        binding.credentialBar.credentialHeader.setVisibility(credentialItems.size() > 0 ? View.VISIBLE : View.GONE);

        CredentialAdapter adapter = new CredentialAdapter(credentialItems);
        // The lambda captures the adapter so onItemClick can read the tapped node and refresh the
        // rows.
        adapter.setItemListener(position -> onItemClick(adapter, position));

        binding.credentialList.setAdapter(adapter);
        binding.credentialList.setLayoutManager(new LinearLayoutManager(context));

        if (sessionState.getStateSource().isVisible()) {
            binding.actionBar.userNameText.setText(userName + " (admin)");
        } else {
            binding.actionBar.userNameText.setText(userName);
        }


        // ToolbarClickListener attaches itself to the view in its constructor, so these anonymous
        // instances need no stored reference. Each of these three buttons posts one empty message,
        // 105, 202 or 233, and then hides the panel.
        new ToolbarClickListener(binding.credentialBar.leftButton) {
            @Override
            public void onClick(final View v) {
                log.trace("");
                if (handler != null) {
                    handler.sendEmptyMessage(105);
                }
                CredentialToolbarView.this.hide();
            }
        };

        new ToolbarClickListener(binding.credentialBar.rightButton) {
            @Override
            public void onClick(final View v) {
                log.trace("");
                if (handler != null) {
                    handler.sendEmptyMessage(202);
                }
                CredentialToolbarView.this.hide();
            }
        };

        new ToolbarClickListener(binding.actionBar.actionButton) {
            @Override
            public void onClick(final View v) {
                log.trace("");
                if (handler != null) {
                    handler.sendEmptyMessage(233);
                }
                CredentialToolbarView.this.hide();
            }
        };
        // Shares this panel's container, anchor view, handler, listener and state. In this class
        // it is used only through onClick and the toggle callback.
        credentialHelper = new ToolbarOptionsPanel(container, view, handler, listener, panelState, sessionState);
        credentialHelper.setListener(helperListener);
        // The checks run in order and the first one that matches decides the result. isEnabledOne
        // false posts 206, and no pinch posts 207. When isVisible is true or the mode is not 5, a
        // type-2 request with requireAuth is sent at once. Only a non-visible session in mode 5
        // opens the dialog. The panel hides in every case.
        final ToolbarClickListener sessionButtonListener = new ToolbarClickListener(binding.actionBar.typeTwoButton) {
            @Override
            public void onClick(View view) {
                if (!sessionState.getStateSource().isEnabledOne()) {
                    handler.sendEmptyMessage(206);
                } else if (!sessionState.getStateSource().hasPinch()) {
                    handler.sendEmptyMessage(207);
                } else if (sessionState.getStateSource().isVisible()
                        || sessionState.getStateSource().getMode() != 5) {
                    Bundle out = new Bundle();

                    new ServerBeanArgs.Builder()
                            .setConnectionType(2)
                            .setRequireAuth(true)
                            .build()
                            .toBundle(out);

                    handler.sendMessage(handler.obtainMessage(205, out));
                } else {
                    showCredentialDialog(2);
                }
                CredentialToolbarView.this.hide();
            }
        };

        // With no cursor it posts 211; otherwise it opens the type-1 dialog. The panel hides
        // either way.
        final ToolbarClickListener alternativeSessionButtonListener = new ToolbarClickListener(binding.actionBar.typeOneButton) {
            @Override
            public void onClick(View view) {
                if (!sessionState.getStateSource().hasCursor()) {
                    handler.sendEmptyMessage(211);
                } else {
                    showCredentialDialog(1);
                }
                CredentialToolbarView.this.hide();
            }
        };

        // isEnabledOne false posts 209 and hides. With a stylus in any mode but 5, it sends a
        // type-3 request with requireAuth, the current autoSaved and no auto-reconnect. Without a
        // stylus, modes 0 and 1 post 212, and other modes post 210 if a mouse is present, else
        // 212.
        final ToolbarClickListener sessionButtonClickListener = new ToolbarClickListener(binding.actionBar.typeThreeButton) {

            @Override
            public void onClick(View view) {
                if (!sessionState.getStateSource().isEnabledOne()) {
                    handler.sendEmptyMessage(209);
                    CredentialToolbarView.this.hide();
                    return;
                }
                if (sessionState.getStateSource().hasStylus()) {
                    if (sessionState.getStateSource().getMode() != 5) {
                        Bundle out = new Bundle();

                        new ServerBeanArgs.Builder()
                                .setConnectionType(3)
                                .setRequireAuth(true)
                                .setSilent(autoSaved)
                                .setAutoReconnect(false)
                                .build()
                                .toBundle(out);

                        handler.sendMessage(handler.obtainMessage(208, out));
                        CredentialToolbarView.this.hide();
                    } else {
                        credentialHelper.onClick(view);
                    }
                    // This return skips the hide below, so in mode 5 the panel stays as
                    // credentialHelper leaves it.
                    return;
                }
                int type = sessionState.getStateSource().getMode();
                if (type == 1
                        || type == 0) {
                    handler.sendEmptyMessage(212);
                } else {
                    if (sessionState.getStateSource().hasMouse()) {
                        handler.sendEmptyMessage(210);
                    } else {
                        handler.sendEmptyMessage(212);
                    }
                }

                CredentialToolbarView.this.hide();
            }
        };

        // Sets the starting masks; once the panel is shown, keyModeObserver keeps them current.
        ToolbarUtils.applyState(binding.actionBar.typeThreeButton, sessionState.getHeaderBar().get(0));
        ToolbarUtils.applyState(binding.actionBar.typeOneButton, sessionState.getHeaderBar().get(1));
        ToolbarUtils.applyState(binding.actionBar.extraButton, sessionState.getHeaderBar().get(3));
        ToolbarUtils.applyState(binding.actionBar.typeTwoButton, sessionState.getHeaderBar().get(2));

        // The array holds left, top, right and bottom drawables. Passing null at index 2 drops the
        // right drawable and keeps the other three.
        Drawable[] compound = binding.actionBar.typeThreeButton.getCompoundDrawables();

        binding.actionBar.typeThreeButton.setCompoundDrawables(compound[0], compound[1], null, compound[3]);

        return binding.getRoot();
    }

    /**
     * Each registration here is matched by a removal in onPanelHidden, so a hidden panel gets no
     * updates; stateListener is optional.
     */
    @Override
    protected void onPanelShown() {
        super.onPanelShown();
        stateStore.asObservable().addObserver(transferModeObserver);
        sessionState.getHeaderBar().asObservable().addObserver(keyModeObserver);
        sessionState.getStateSource().asObservable().addObserver(adminNameObserver);
        if (stateListener != null) {
            stateListener.addCallback(this);
        }
    }

    @Override
    protected void onPanelHidden() {
        super.onPanelHidden();
        stateStore.asObservable().deleteObserver(transferModeObserver);
        sessionState.getHeaderBar().asObservable().deleteObserver(keyModeObserver);
        sessionState.getStateSource().asObservable().deleteObserver(adminNameObserver);
        if (stateListener != null) {
            stateListener.removeCallback(this);
        }
    }
}
