/*
 * Builds the main toolbar panel, a scrollable list of rows that each get a holder. A tap on a row
 * becomes either a handler message, direct input through InputSink, or a sub-panel (audio, audio
 * quality, modifiers). createPanelView must run first because the holders and the observer all
 * read binding. onPanelShown then subscribes the session observer and the resource callbacks, and
 * onPanelHidden unsubscribes them in the same set. The session observer maps an item id to one row
 * and applies that item's state from sessionSource. Afterwards it recomputes the divider and
 * container visibility.
 */
package com.galsario.remote.session.toolbar;

import com.galsario.remote.pcp.v2.R;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import app.binding.ToolbarGroupPanelBinding;
import app.capability.AudioQuality;
import com.galsario.remote.hotkey.HotkeyParser;
import com.galsario.remote.session.SessionContract;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.toolbar.ToolbarItem.ItemActionListener;
import com.galsario.remote.session.toolbar.ToolbarResources.AudioResource;
import com.galsario.remote.session.toolbar.ToolbarResources.MonitorResource;
import com.galsario.remote.session.toolbar.ToolbarResources.PairResource;
import com.galsario.remote.session.toolbar.ToolbarResources.QualityResource;
import com.galsario.remote.session.toolbar.ToolbarResources.ResolutionResource;
import com.galsario.remote.session.toolbar.ToolbarResources.ResourceObservable;
import com.galsario.remote.session.toolbar.ToolbarResources.ScreenResource;
import com.galsario.remote.session.toolbar.ToolbarResources.ValueCallback;
import com.galsario.utils.clipboard.ClipboardSync;
import com.galsario.utils.clipboard.ClipboardSyncManager;
import com.galsario.utils.clipboard.LocalClipContent;

import java.util.Observable;
import java.util.Observer;

public final class ToolbarViewHolder extends AbstractToolbarPanel {

    /**
     * Supplies per-item states to sessionObserver and is handed on to the audio sub-panels.
     */
    private final ToolbarStates.AudioStateSource sessionSource;
    /**
     * Target for typed text, key taps and pointer moves from the paste, combo-key, left-click and
     * hotkey rows.
     */
    private final InputSink hotkeySender;

    /**
     * Every observable except textListeners may be null. The show and hide methods skip a null
     * one, while textListeners is used unchecked and so must be non-null.
     */
    private final ResourceObservable<ResolutionResource> cursorListeners;
    private final ResourceObservable<ScreenResource> mouseModeListeners;
    private final ResourceObservable<AudioResource> textListeners;
    /**
     * Not subscribed here; it is only passed on to the ModifierToolItem sub-panel.
     */
    private final ResourceObservable<PairResource> modifierListeners;
    private final ResourceObservable<QualityResource> fullscreenListeners;
    private final ResourceObservable<MonitorResource> lockListeners;

    private ToolbarGroupPanelBinding binding;

    /**
     * Holders kept in fields are the ones that get registered as callbacks or called later. The
     * other rows' holders are created and not stored.
     */
    private CursorHolder cursorHolderRef;
    private MouseModeHolder mouseModeHolderRef;
    private TextHolder textHolderRef;
    private ShareHolder shareHolderRef;
    private LockHolder lockHolderRef;
    private FullscreenHolder fullscreenHolderRef;

    private final Observer sessionObserver = new Observer() {
        @Override
        public void update(Observable observable, Object arg) {
            // Updates that arrive before the view exists, or with no item id, are dropped.
            if (binding == null)
                return;

            if (arg == null) {
                return;
            }

            // arg is an item id. Example: 12 reads sessionSource.get(12) and applies it to the
            // lock row. An id with no case, such as 8 or 9, changes no row but still runs the
            // visibility pass below.
            int value = (int) arg;
            int stateValue = sessionSource.get(value);
            switch (value) {
                case 1:
                    ToolbarUtils.applyState(binding.clipboardItem, stateValue);
                    break;
                case 2:
                    ToolbarUtils.applyState(binding.cursorItem, stateValue);
                    break;
                case 3:
                    ToolbarUtils.applyState(binding.mouseModeItem, stateValue);
                    break;
                case 4:
                    ToolbarUtils.applyState(binding.note, stateValue);
                    break;
                case 5:
                    ToolbarUtils.applyState(binding.label, stateValue);
                    break;
                case 6:
                    ToolbarUtils.applyState(binding.summary, stateValue);
                    break;
                case 7:
                    ToolbarUtils.applyState(binding.textItem, stateValue);
                    break;
                case 10:
                    ToolbarUtils.applyState(binding.shareItem, stateValue);
                    break;
                case 11:
                    ToolbarUtils.applyState(binding.fullscreenItem, stateValue);
                    break;
                case 12:
                    ToolbarUtils.applyState(binding.lockItem, stateValue);
                    break;
                case 13:
                    ToolbarUtils.applyState(binding.header, stateValue);
                    // Item 13 drives the header, and subtitle and badge follow the header's
                    // enabled state after applyState.
                    binding.subtitle.setEnabled(binding.header.isEnabled());
                    binding.badge.setEnabled(binding.header.isEnabled());
                    break;
                case 14:
                    ToolbarUtils.applyState(binding.hotkeyItem, stateValue);
                    break;
            }

            // The divider shows while any of the five rows above it is not GONE, and hides once
            // all five are GONE.
            if (binding.caption.getVisibility() != View.GONE ||
                    binding.note.getVisibility() != View.GONE ||
                    binding.summary.getVisibility() != View.GONE ||
                    binding.label.getVisibility() != View.GONE ||
                    binding.header.getVisibility() != View.GONE) {
                binding.divider.setVisibility(View.VISIBLE);
            } else {
                binding.divider.setVisibility(View.GONE);
            }
            // This runs after every update, so the container goes GONE whenever the note row is
            // GONE. Nothing in this class sets the container visible again.
            if (binding.note.getVisibility() == View.GONE) {
                binding.container.setVisibility(View.GONE);
            }
        }
    };

    public ToolbarViewHolder(
            final ViewGroup container,
            final View view,
            final Handler handler,
            final ItemActionListener listener,
            final ToolbarState panelState,
            final ToolbarStates.AudioStateSource sessionSource,
            final InputSink hotkeySender,
            final ResourceObservable<ResolutionResource> cursorListeners,
            final ResourceObservable<ScreenResource> mouseModeListeners,
            final ResourceObservable<AudioResource> textListeners,
            final ResourceObservable<PairResource> modifierListeners,
            final ResourceObservable<QualityResource> fullscreenListeners,
            final ResourceObservable<MonitorResource> lockListeners) {
        super(container, view, handler, listener, panelState);

        this.sessionSource = sessionSource;
        this.hotkeySender = hotkeySender;
        this.cursorListeners = cursorListeners;
        this.mouseModeListeners = mouseModeListeners;
        this.textListeners = textListeners;
        this.modifierListeners = modifierListeners;
        this.fullscreenListeners = fullscreenListeners;
        this.lockListeners = lockListeners;
    }


    /**
     * Does nothing before the view and its ShareHolder exist.
     */
    private void setShareChecked(boolean checked) {
        if (shareHolderRef != null) {
            shareHolderRef.setChecked(checked);
        }
    }

    /**
     * Ignored until createPanelView has set binding.
     */
    void setClipboardEnabled(boolean isEnabled) {
        if (binding != null) {
            binding.note.setEnabled(isEnabled);
        }
    }

    /**
     * Runs the change on the handler's thread, so callers on other threads never touch the view
     * directly.
     */
    void postShareChecked(final boolean checked) {
        handler.post(() -> setShareChecked(checked));
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    protected View createPanelView() {
        log.trace("");
        // binding has to be assigned before any holder is built, because CursorHolder,
        // MouseModeHolder and PasteHolder reach into binding in their constructors.
        binding = ToolbarGroupPanelBinding.bind(LayoutInflater.from(getContext()).inflate(R.layout.toolbar_group_panel, null));
        cursorHolderRef = new CursorHolder(binding.cursorItem);
        mouseModeHolderRef = new MouseModeHolder(binding.mouseModeItem);
        new NoopHolder(binding.caption);
        new PasteHolder(binding.note);
        new ComboKeyHolder(binding.summary);
        new LeftClickHolder(binding.label);
        new KeyboardHolder(binding.keyboardItem);
        new ClipboardHolder(binding.clipboardItem);
        shareHolderRef = new ShareHolder(binding.shareGroup, binding.shareItem);
        fullscreenHolderRef = new FullscreenHolder(binding.fullscreenGroup, binding.fullscreenItem);
        lockHolderRef = new LockHolder(binding.lockItem);
        // TextHolder receives textListeners here and is only registered with it in onPanelShown.
        textHolderRef = new TextHolder(binding.textItem, textListeners);
        new ModifierGroupHolder(binding.header);
        new HotkeyHolder(binding.hotkeyItem);
        // The rows scroll, so those below a phone's screen are reached too.
        ScrollView rows = new ScrollView(getContext());
        rows.addView(binding.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return rows;
    }

    @Override
    protected void onPanelShown() {
        super.onPanelShown();
        // Each subscription made here has a matching removal in onPanelHidden. Adding a new
        // observable in one place means adding it in the other.
        sessionSource.asObservable().addObserver(sessionObserver);
        textListeners.addCallback(textHolderRef);
        if (cursorListeners != null) {
            cursorListeners.addCallback(cursorHolderRef);
        }
        if (mouseModeListeners != null) {
            mouseModeListeners.addCallback(mouseModeHolderRef);
        }
        if (fullscreenListeners != null) {
            fullscreenListeners.addCallback(fullscreenHolderRef);
        }
        if (lockListeners != null) {
            lockListeners.addCallback(lockHolderRef);
        }
    }

    @Override
    protected void onPanelHidden() {
        super.onPanelHidden();
        // The removals mirror onPanelShown, with the same null checks.
        sessionSource.asObservable().deleteObserver(sessionObserver);
        textListeners.removeCallback(textHolderRef);
        if (cursorListeners != null) {
            cursorListeners.removeCallback(cursorHolderRef);
        }
        if (mouseModeListeners != null) {
            mouseModeListeners.removeCallback(mouseModeHolderRef);
        }
        if (fullscreenListeners != null) {
            fullscreenListeners.removeCallback(fullscreenHolderRef);
        }
        if (lockListeners != null) {
            lockListeners.removeCallback(lockHolderRef);
        }
    }

    /**
     * Check state comes from panelState.supportsLocking().
     */
    private class ShareHolder extends ToolbarClickListener {

        public ShareHolder(ViewGroup group, View first) {
            super(first);
            boolean checked = (boolean) getValue();
            ((CheckedTextView) first).setChecked(checked);
            group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A group tap asks for sharing (229) only while the row is unchecked. Once
                    // checked, it shows the stop-sharing toast and sends nothing.
                    if (!((CheckedTextView) ShareHolder.this.view).isChecked()) {
                        handler.obtainMessage(229).sendToTarget();
                    } else {
                        Toast.makeText(view.getContext(), R.string.stop_sharing_warning, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        @Override
        public Object getValue() {
            return panelState.supportsLocking();
        }

        @Override
        public void onClick(View view) {
            log.trace("");
            CheckedTextView textView = (CheckedTextView) view;
            // The row flips first, then message 116 carries the new state as a Boolean object, and
            // the whole panel hides.
            boolean checked = !textView.isChecked();
            textView.setChecked(checked);

            handler.obtainMessage(116, checked).sendToTarget();
            ToolbarViewHolder.this.hide();
        }

        @VisibleForTesting
        private void setChecked(boolean checked) {
            ((CheckedTextView) getView()).setChecked(checked);
        }
    }

    /**
     * Shows the current audio quality, or a muted label, in the row's quality text view. A tap
     * opens the AudioQualityItem sub-panel.
     */
    private class TextHolder extends ToolbarClickListener implements ValueCallback<AudioResource> {

        private final AudioQualityItem audioQualityItem;
        private final TextView textView;

        public TextHolder(View view, ResourceObservable<AudioResource> listeners) {
            super(view);
            textView = view.findViewById(R.id.quality);
            // The sub-panel's own back click calls show() to reopen this panel.
            audioQualityItem = new AudioQualityItem(
                    container, ToolbarViewHolder.this.view, handler, listener, panelState, sessionSource, listeners, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolbarViewHolder.this.show();
                }
            });
        }

        @Override
        public void onChanged(@NonNull AudioResource audioResource) {
            final SessionContract.SessionPolicy policy = audioResource.policy;
            // A muted policy wins over the format. With no policy, or an unmuted one, the format
            // picks the label, and AudioQuality.MEDIUM is used when fromFormat finds no match.
            if (policy != null && policy.isMuted()) {
                textView.setText(R.string.audio_muted);
            } else {
                AudioQuality audioQuality = AudioQuality.fromFormat(audioResource.format, AudioQuality.MEDIUM);
                textView.setText(audioQuality.nameRes);
            }
        }

        @Override
        public void onClick(View view) {
            log.trace("");
            audioQualityItem.onClick(view);
        }
    }

    /**
     * The note row types the local clipboard text into the session, and the container tap sends
     * 228.
     */
    private class PasteHolder extends ToolbarClickListener {

        public PasteHolder(View view) {
            super(view);
            boolean checked = (boolean) getValue();
            // The note row starts enabled only while panelState reports an active session. The
            // cast needs a non-null Boolean.
            setClipboardEnabled(checked);
            binding.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.obtainMessage(228).sendToTarget();
                }
            });
        }

        @Override
        public Object getValue() {
            return panelState.isSessionActive();
        }

        @Override
        public void onClick(View view) {
            log.trace("");
            // A fresh sync manager is made per tap and released afterwards. Empty local content
            // types nothing.
            ClipboardSync clipboardSync = new ClipboardSyncManager(view.getContext());
            LocalClipContent localClipContent = clipboardSync.getLocalClipContent();
            if (localClipContent != null) {
                // Only the first clip item's text is typed.
                hotkeySender.typeText(localClipContent.getFirstItemText());
            }
            clipboardSync.release();
        }
    }

    private class FullscreenHolder extends ToolbarClickListener implements ValueCallback<QualityResource> {
        /**
         * Stays 0 until a forced mode (1 or 4) arrives. onChanged never resets it, so a forced
         * mode sticks for this holder.
         */
        private int mode = 0;

        /**
         * The row's check comes from panelState.getFullscreen(). Group taps go to onGroupClick,
         * which depends on mode.
         */
        public FullscreenHolder(final ViewGroup group, View view) {
            super(view);
            boolean checked = (boolean) getValue();
            ((CheckedTextView) view).setChecked(checked);
            log.trace("default value:{}", checked);
            group.setOnClickListener(this::onGroupClick);
        }

        private void onGroupClick(View view) {
            // In a forced mode the group tap sends 240 with a Boolean: true for mode 1, false for
            // mode 4. Otherwise it sends 221.
            if (mode == 4 || mode == 1) {
                boolean enable = (mode == 1);
                handler.obtainMessage(240, enable).sendToTarget();
            } else {
                handler.obtainMessage(221).sendToTarget();
            }
        }

        @Override
        public Object getValue() {
            return panelState.getFullscreen();
        }

        @Override
        public void onChanged(@NonNull QualityResource resource) {
            final int mode = resource.quality;
            // Any other quality value is ignored. A forced mode enables the row, removes its check
            // mark and shows a forced icon on the right.
            if (mode == 4 || mode == 1) {
                this.mode = mode;
                view.setEnabled(true);
                ((CheckedTextView) view).setCheckMarkDrawable(null);
                ((CheckedTextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toolbar_fullscreen, 0, R.drawable.ic_toolbar_forced, 0);
            }
        }

        @Override
        public void onClick(View view) {
            log.trace("");
            CheckedTextView textView = (CheckedTextView) view;
            // Flips the row and sends 220 with the new state as a Boolean.
            boolean checked = !textView.isChecked();
            textView.setChecked(checked);
            handler.obtainMessage(220, checked).sendToTarget();
        }
    }

    /**
     * A tap is handed to the AudioToolBarItem sub-panel.
     */
    private class KeyboardHolder extends ToolbarClickListener {

        private AudioToolBarItem audioItem;

        public KeyboardHolder(View view) {
            super(view);
            audioItem = new AudioToolBarItem(
                    container, ToolbarViewHolder.this.view, handler, listener, panelState, sessionSource, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolbarViewHolder.this.onClick(v);
                }
            });
        }

        @Override
        public void onClick(View view) {
            audioItem.onClick(view);
        }
    }

    private class ClipboardHolder extends ToolbarClickListener {

        public ClipboardHolder(View view) {
            super(view);
        }

        @Override
        public void onClick(View view) {
            // Sends 611 as an empty message, with no arguments.
            handler.sendEmptyMessage(611);
        }
    }

    private class NoopHolder extends ToolbarClickListener {

        public NoopHolder(View view) {
            super(view);
        }

        @Override
        public void onClick(View view) {
            log.trace("");
        }
    }

    /**
     * Cursor row. The frame tap only asks for a change, while a tap on the row itself flips the
     * check at once. onChanged then sets the check from the reported state.
     */
    private class CursorHolder extends ToolbarClickListener implements ValueCallback<ResolutionResource> {

        public CursorHolder(View first) {
            super(first);
            // A frame tap only requests the flip (231). The check mark changes when onChanged
            // reports back, while onClick below flips it at once.
            binding.frame.setOnClickListener(v -> onToggle(first));
        }


        private void onToggle(View view) {
            // Asks for the inverse of the current check. Example: checked gives 1, 1 ^ 1 = 0 is
            // sent as arg1. Unchecked sends 1.
            final int checked = ((CheckedTextView) view).isChecked() ? 1 : 0;
            handler.obtainMessage(231, checked ^ 1, 0).sendToTarget();
        }

        @Override
        public void onChanged(@NonNull ResolutionResource item) {
            // During a request the row shows the requested value and the frame is disabled. If
            // request is null nothing changes, and the frame keeps whatever enabled state it had.
            if (item.requesting) {
                if (item.request != null) {
                    view.setVisibility(View.VISIBLE);
                    ((CheckedTextView) view).setChecked(item.request);

                    binding.frame.setEnabled(false);
                }
            } else {
                // Outside a request the frame is re-enabled even when resolution is null. In that
                // case the row's check and visibility stay as they were.
                binding.frame.setEnabled(true);

                if (item.resolution != null) {
                    view.setVisibility(View.VISIBLE);
                    ((CheckedTextView) view).setChecked(item.resolution);
                }
            }
        }

        @Override
        public void onClick(View view) {
            log.trace("");
            CheckedTextView textView = (CheckedTextView) view;
            // Same inverse encoding as onToggle, but the check is set locally before message 231
            // is sent.
            final int checked = textView.isChecked() ? 1 : 0;
            textView.setChecked((checked ^ 1) != 0);
            handler.obtainMessage(231, checked ^ 1, 0).sendToTarget();
        }

    }

    /**
     * Mouse-mode row. It follows the same pattern as CursorHolder, with message 232, binding.panel
     * as the tap target and a ScreenResource, where locked plays the part of requesting.
     */
    private class MouseModeHolder extends ToolbarClickListener implements ValueCallback<ScreenResource> {

        public MouseModeHolder(View first) {
            super(first);
            binding.panel.setOnClickListener(v -> onToggle(first));
        }


        private void onToggle(View view) {
            final int checked = ((CheckedTextView) view).isChecked() ? 1 : 0;
            handler.obtainMessage(232, checked ^ 1, 0).sendToTarget();
        }

        @Override
        public void onChanged(@NonNull ScreenResource item) {
            // While locked, a non-null lockedChecked sets the row and disables the panel. A null
            // one leaves everything as it was.
            if (item.locked) {
                if (item.lockedChecked != null) {
                    view.setVisibility(View.VISIBLE);
                    ((CheckedTextView) view).setChecked(item.lockedChecked);

                    binding.panel.setEnabled(false);

                }
            } else {
                // Unlocking re-enables the panel. checked, when non-null, shows the row and sets
                // its check.
                binding.panel.setEnabled(true);

                if (item.checked != null) {
                    view.setVisibility(View.VISIBLE);
                    ((CheckedTextView) view).setChecked(item.checked);
                }
            }
        }

        @Override
        public void onClick(View view) {
            log.trace("");
            CheckedTextView textView = (CheckedTextView) view;
            final int checked = textView.isChecked() ? 1 : 0;
            textView.setChecked((checked ^ 1) != 0);
            handler.obtainMessage(232, checked ^ 1, 0).sendToTarget();
        }

    }

    private class LeftClickHolder extends ToolbarClickListener {

        public LeftClickHolder(View view) {
            super(view);
        }

        @Override
        public void onClick(View view) {
            log.trace("");
            // Sends the fixed pair (1, 0) through sendPointerMove on each tap.
            hotkeySender.sendPointerMove(1, 0);
        }
    }

    private class ComboKeyHolder extends ToolbarClickListener {

        public ComboKeyHolder(View view) {
            super(view);
        }

        @Override
        public void onClick(View view) {
            log.trace("");
            try {
                if (view.getTag() != null) {
                    // The row's tag holds the combo as a String. Tapping a row without a tag does
                    // nothing.
                    int[] keys = HotkeyParser.parse((String) view.getTag());
                    // First every key gets sendTap with 0, then every key gets sendTap with 1,
                    // both passes in parse order.
                    for (int key : keys) {
                        hotkeySender.sendTap(0, key);
                    }
                    for (int key : keys) {
                        hotkeySender.sendTap(1, key);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private class HotkeyHolder extends ToolbarClickListener {

        public HotkeyHolder(View view) {
            super(view);
        }

        @Override
        public void onClick(View view) {
            log.trace("");
            // Sends the fixed pair (6, 2) through sendPointerMove on each tap.
            hotkeySender.sendPointerMove(6, 2);
        }
    }

    /**
     * The header row opens the ModifierToolItem sub-panel, which gets modifierListeners.
     */
    private class ModifierGroupHolder extends ToolbarClickListener {

        private final ModifierToolItem modifierItem;

        public ModifierGroupHolder(View view) {
            super(view);
            // The sub-panel's title click calls show() to bring this panel back.
            modifierItem = new ModifierToolItem(container, ToolbarViewHolder.this.view, handler, listener, panelState, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolbarViewHolder.this.show();
                }
            }, modifierListeners);
        }

        @Override
        public void onClick(View view) {
            modifierItem.onClick(view);
        }
    }

    private class LockHolder extends ToolbarClickListener implements ValueCallback<MonitorResource> {
        /**
         * Taken from the last resource; false until onChanged runs, so an early click sends 626.
         */
        private boolean checked;
        /**
         * Set only to 1 or 4, by onChanged. Once set, it is never cleared by this holder, so
         * forced handling sticks.
         */
        private int mode = 0;

        public LockHolder(View view) {
            super(view);
            // This local shadows the field; the field is set only in onChanged.
            boolean checked = (boolean) getValue();
            ((CheckedTextView) view).setChecked(checked);
        }

        @Override
        public Object getValue() {
            // The cast in the constructor needs isOrientationLocked() to give a non-null Boolean.
            return panelState.isOrientationLocked();
        }

        @Override
        public void onChanged(@NonNull MonitorResource resource) {
            // Every resource updates checked, but only monitorId 1 or 4 changes mode and the
            // icons.
            checked = resource.requesting;
            final int mode = resource.monitorId;
            if (mode == 4 || mode == 1) {
                this.mode = mode;
                ((CheckedTextView) view).setCheckMarkDrawable(null);
                ((CheckedTextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toolbar_lock, 0, R.drawable.ic_toolbar_forced, 0);
            }
        }

        @Override
        public void onClick(View view) {
            log.trace("");
            // Forced modes take priority and send 625 with true for mode 1, false for mode 4. If
            // requesting was last reported true, the tap flips the row and sends 624 with the new
            // state. Otherwise it sends 626 without touching the check.
            if (mode == 4 || mode == 1) {
                boolean enable = (mode == 1);
                handler.obtainMessage(625, enable).sendToTarget();
            } else if (checked) {
                CheckedTextView textView = (CheckedTextView) view;
                boolean enable = !textView.isChecked();
                textView.setChecked(enable);
                handler.obtainMessage(624, enable).sendToTarget();
            } else {
                handler.obtainMessage(626).sendToTarget();
            }
        }
    }

}
