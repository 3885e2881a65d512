/*
 * Shows a bottom-anchored action menu for one SupportSession and forwards the tapped action to a
 * SessionActionListener. newInstance stores the session, permission value, caller id and selected
 * channel in the arguments; onViewCreated reads them back, wires each button to a click handler,
 * runs the visibility rules that switch buttons on from session state, roles and permission
 * checks, and then hides any of the three row layouts left with no shown child. onStart styles the
 * window, and onSaveInstanceState writes the same four values back.
 */
package com.galsario.remote.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.FragmentSupportSessionActionDialogBinding;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.ServiceDeskUtils;
import com.galsario.remote.servicedesk.SupportSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SupportSessionActionDialog extends DialogFragment {
    public static final String TAG = "SupportSessionActionDialog";
    private final Logger LOG = LoggerFactory.getLogger("ST-ServiceDesk");

    private FragmentSupportSessionActionDialogBinding binding;

    private SupportSession session;
    /**
     * Permission value passed to ServiceDeskUtils.hasPermission in the visibility rules.
     */
    private long permission;
    /**
     * Caller's id, compared with the session's assignee and assistant ids.
     */
    private int selfId;

    /**
     * Compared with "0" in updateChatVisibility; may be null.
     */
    private String selectedChannel;
    /**
     * Neither saved nor passed in the arguments, so after recreation it is null and the buttons
     * only dismiss until setCallback is called again.
     */
    private SessionActionListener callback;

    /**
     * One method per action, each receiving the session the dialog was shown for.
     */
    public interface SessionActionListener {
        void onStart(SupportSession session);

        void onPause(SupportSession session);

        void onMute(SupportSession session);

        void onShare(SupportSession session);

        void onInvite(SupportSession session);

        void onEnd(SupportSession session);

        void onRecord(SupportSession session);

        void onNotes(SupportSession session);

        void onChat(SupportSession session);

        void onRestart(SupportSession session);

        void onLock(SupportSession session);

        void onSendFile(SupportSession session);

    }

    /**
     * Hides the layout only when every child is GONE or null; an INVISIBLE child still counts
     * because it keeps its space. Example: children GONE, INVISIBLE, GONE leave it shown, and a
     * layout with no children is hidden.
     */
    private void hideIfEmpty(@NonNull ViewGroup layout) {
        boolean isEmpty = true;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child == null) {
                continue;
            }

            if (child.getVisibility() == View.VISIBLE
                    || child.getVisibility() == View.INVISIBLE) {
                isEmpty = false;
                break;
            }
        }

        if (isEmpty) {
            layout.setVisibility(View.GONE);
        }
    }

    public SupportSessionActionDialog() {
    }

    /**
     * The keys used here must match those read in onViewCreated and written in
     * onSaveInstanceState; the session travels through Java serialization.
     */
    public static SupportSessionActionDialog newInstance(SupportSession session, long permission, int selfId, String selectedChannel) {
        SupportSessionActionDialog dialog = new SupportSessionActionDialog();
        Bundle args = new Bundle();
        args.putSerializable("session", session);
        args.putLong("permission", permission);
        args.putInt("selfId", selfId);
        args.putString("selectedChannel", selectedChannel);
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallback(SessionActionListener callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentSupportSessionActionDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Anchors the window to the bottom edge at full width; the transparent background lets the
        // layout's own background show.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.setWindowAnimations(R.style.dialogAnim);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // newInstance always sets arguments, so the saved-state branch runs only for an instance
        // created another way, and then savedInstanceState must be non-null.
        if (getArguments() != null) {
            session = (SupportSession) getArguments().getSerializable("session");
            permission = getArguments().getLong("permission");
            selfId = getArguments().getInt("selfId");
            selectedChannel = getArguments().getString("selectedChannel");
        } else {
            session = (SupportSession) savedInstanceState.getSerializable("session");
            permission = savedInstanceState.getLong("permission");
            selfId = savedInstanceState.getInt("selfId");
            selectedChannel = savedInstanceState.getString("selectedChannel");
        }

        // Every rule below reads the session, so without one the dialog closes before any click
        // listener is set.
        if (session == null) {
            LOG.error("session bean is null");
            dismiss();
            return;
        }

        // Handler names follow SessionActionListener methods rather than the view names: for
        // example take calls onPause, inviteTechnician calls onRestart through onTransferClick,
        // and delete calls onMute.
        binding.startRemote.setOnClickListener(this::onStartClick);
        binding.take.setOnClickListener(this::onPauseClick);
        binding.transfer.setOnClickListener(this::onShareClick);
        binding.copyLink.setOnClickListener(this::onInviteClick);
        binding.showPinCode.setOnClickListener(this::onEndClick);
        binding.transcript.setOnClickListener(this::onRecordClick);
        binding.detailInfo.setOnClickListener(this::onNotesClick);
        binding.assignTechnician.setOnClickListener(this::onChatClick);
        binding.inviteTechnician.setOnClickListener(this::onTransferClick);
        binding.release.setOnClickListener(this::onLockClick);
        binding.close.setOnClickListener(this::onSendFileClick);
        binding.delete.setOnClickListener(this::onMuteClick);

        // Apart from updateNotesVisibility, the rules only switch views to VISIBLE, so a button
        // whose rule does not match keeps the visibility the layout gives it.
        updateStartVisibility();
        updateTakeVisibility();
        updateInviteVisibility();
        updateLockVisibility();
        updatePauseVisibility();
        updateShowPinCodeVisibility();
        updateShareVisibility();
        updateSendFileVisibility();
        updateMuteVisibility();
        updateChatVisibility();
        updateNotesVisibility();

        // Must run after the update calls, because it reads the visibility they set.
        hideIfEmpty(binding.topLayout);
        hideIfEmpty(binding.centerLayout);
        hideIfEmpty(binding.bottomLayout);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys that onViewCreated reads back when arguments are missing.
        outState.putLong("permission", permission);
        outState.putSerializable("session", session);
        outState.putInt("selfId", selfId);
        outState.putString("selectedChannel", selectedChannel);
    }

    /**
     * Every click handler below passes the session to the callback when one is set, then calls
     * dismiss whether or not a callback exists.
     */
    private void onStartClick(View view) {
        if (callback != null) {
            callback.onStart(session);
        }
        dismiss();
    }

    private void onPauseClick(View view) {
        if (callback != null) {
            callback.onPause(session);
        }
        dismiss();
    }

    private void onMuteClick(View view) {
        if (callback != null) {
            callback.onMute(session);
        }
        dismiss();
    }

    private void onShareClick(View view) {
        if (callback != null) {
            callback.onShare(session);
        }
        dismiss();
    }

    private void onInviteClick(View view) {
        if (callback != null) {
            callback.onInvite(session);
        }
        dismiss();
    }

    private void onEndClick(View view) {
        if (callback != null) {
            callback.onEnd(session);
        }
        dismiss();
    }

    private void onRecordClick(View view) {
        if (callback != null) {
            callback.onRecord(session);
        }
        dismiss();
    }

    private void onNotesClick(View view) {
        if (callback != null) {
            callback.onNotes(session);
        }
        dismiss();
    }

    private void onChatClick(View view) {
        if (callback != null) {
            callback.onChat(session);
        }
        dismiss();
    }

    private void onTransferClick(View view) {
        if (callback != null) {
            callback.onRestart(session);
        }
        dismiss();
    }

    private void onLockClick(View view) {
        if (callback != null) {
            callback.onLock(session);
        }
        dismiss();
    }

    private void onSendFileClick(View view) {
        if (callback != null) {
            callback.onSendFile(session);
        }
        dismiss();
    }

    /**
     * Outside states 2 and 3 (closed, expired), close is shown for permission 1, or for permission
     * 7 when the caller is the assignee.
     */
    private void updateSendFileVisibility() {
        boolean isOngoing = !(session.getState() == 2 ||
                session.getState() == 3);
        if (!isOngoing) {
            return;
        }

        if (ServiceDeskUtils.hasPermission(permission, 1)) {
            binding.close.setVisibility(View.VISIBLE);
        } else if (ServiceDeskUtils.hasPermission(permission, 7)
                && selfId == session.getAssigneeId()) {
            binding.close.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Controls assignTechnician: shown for sessions outside states 2 and 3 when selectedChannel is
     * not "0" and hasPermission(permission, 1) holds; a null selectedChannel passes the channel
     * check.
     */
    private void updateChatVisibility() {
        boolean isOngoing = !(session.getState() == 2 ||
                session.getState() == 3);
        if (!isOngoing) {
            return;
        }

        if ("0".equals(selectedChannel)) {
            return;
        }

        if (!ServiceDeskUtils.hasPermission(permission, 1)) {
            return;
        }

        binding.assignTechnician.setVisibility(View.VISIBLE);
    }

    /**
     * Controls copyLink: shown outside states 2 and 3 when hasPermission(permission, 1) holds or
     * the caller is the assignee or an assistant, except for categories 38 and 43, which keep it
     * hidden even with that permission.
     */
    private void updatePauseVisibility() {
        boolean isOngoing = !(session.getState() == 2 ||
                session.getState() == 3);
        if (!isOngoing) {
            return;
        }

        if (ServiceDeskUtils.hasPermission(permission, 1)
                || (selfId == session.getAssigneeId()
                || selfId == session.getAssistant1Id()
                || selfId == session.getAssistant2Id())) {

            if (session.getCategory() == 38
                    || session.getCategory() == 43) {
                return;
            }
            binding.copyLink.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as updatePauseVisibility, applied to showPinCode.
     */
    private void updateShowPinCodeVisibility() {
        boolean isOngoing = !(session.getState() == 2 ||
                session.getState() == 3);
        if (!isOngoing) {
            return;
        }

        if (ServiceDeskUtils.hasPermission(permission, 1)
                || (selfId == session.getAssigneeId()
                || selfId == session.getAssistant1Id()
                || selfId == session.getAssistant2Id())) {

            if (session.getCategory() == 38
                    || session.getCategory() == 43) {
                return;
            }
            binding.showPinCode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Controls the transcriptPoint marker and is the only rule that also hides: any nonzero count,
     * negative included, shows it.
     */
    private void updateNotesVisibility() {
        binding.transcriptPoint.setVisibility(session.getUnsolvedEvents() != 0
                ? View.VISIBLE
                : View.GONE);
    }

    /**
     * Controls delete and, unlike most rules, does not check the session state, so it can show for
     * states 2 and 3. Example: hasPermission(permission, 8) with selfId equal to the assignee id
     * shows it.
     */
    private void updateMuteVisibility() {
        if (ServiceDeskUtils.hasPermission(permission, 1)) {
            binding.delete.setVisibility(View.VISIBLE);
        } else if (ServiceDeskUtils.hasPermission(permission, 8)
                && selfId == session.getAssigneeId()) {
            binding.delete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Controls release, only for sessions outside states 2 and 3 with a nonzero channel id.
     */
    public void updateInviteVisibility() {
        boolean isOngoing = !(session.getState() == 2 ||
                session.getState() == 3);
        if (!isOngoing) {
            return;
        }

        if (session.getChannelId() == 0) {
            return;
        }

        // With hasPermission(permission, 1) any assigned session qualifies, not only one assigned
        // to the caller; the second branch needs the caller in one of the three roles. Example:
        // assigneeId 42 and selfId 7 show release through the first branch only.
        if (ServiceDeskUtils.hasPermission(permission, 1)
                && (session.getAssigneeId() != 0
                || session.getAssistant1Id() == selfId
                || session.getAssistant2Id() == selfId)) {
            binding.release.setVisibility(View.VISIBLE);
        } else if (ServiceDeskUtils.hasPermission(permission, 5)
                && (session.getAssigneeId() == selfId
                || session.getAssistant1Id() == selfId
                || session.getAssistant2Id() == selfId)) {
            binding.release.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Controls transfer outside states 2 and 3: shown with hasPermission(permission, 1), or with
     * hasPermission(permission, 4) when the caller is the assignee.
     */
    public void updateLockVisibility() {
        boolean isOngoing = !(session.getState() == 2 ||
                session.getState() == 3);
        if (!isOngoing) {
            return;
        }

        if ((ServiceDeskUtils.hasPermission(permission, 1)
                || (ServiceDeskUtils.hasPermission(permission, 4)
                && session.getAssigneeId() == selfId))) {
            binding.transfer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Controls take: shown outside states 2 and 3 when hasPermission holds for 1 or 3 and the
     * channel check below passes.
     */
    private void updateTakeVisibility() {
        boolean isOngoing = !(session.getState() == 2 ||
                session.getState() == 3);
        if (!isOngoing) {
            return;
        }

        if (!(ServiceDeskUtils.hasPermission(permission, 1)
                || ServiceDeskUtils.hasPermission(permission, 3))) {
            return;
        }

        // only a session in a channel that has no assignee yet
        if (!(session.getChannelId() != 0 && session.getAssigneeId() == 0)) {
            return;
        }

        binding.take.setVisibility(View.VISIBLE);
    }

    /**
     * Controls startRemote, which needs state 1 or 4, an acquired permission of 0 or with flag 3
     * set, the caller in one of the three roles, and hasPermission(permission, 17); the checks
     * return early in that order.
     */
    private void updateStartVisibility() {
        if ((session.getState() != 1) && (session.getState() != 4)) {
            return;
        }

        if (!(session.getAcquiredPermission() == 0
                || ServiceDeskUtils.hasFlag(session.getAcquiredPermission(), 3))) {
            return;
        }

        if (!(selfId == session.getAssigneeId()
                || selfId == session.getAssistant1Id()
                || selfId == session.getAssistant2Id())) {
            return;
        }

        if (!ServiceDeskUtils.hasPermission(permission, 17)) {
            return;
        }

        binding.startRemote.setVisibility(View.VISIBLE);
        // The icon changes only when flag 3 is set; when hasFlag reports false the layout's own
        // icon stays.
        if (ServiceDeskUtils.hasFlag(session.getAcquiredPermission(), 3)) {
            binding.startRemote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ss_start_ready, 0, 0, 0);
        }
    }

    /**
     * Controls inviteTechnician outside states 2 and 3; both branches need a nonzero channel id,
     * and the second also needs the caller to be the assignee.
     */
    private void updateShareVisibility() {
        if (((session.getState() == 2) ||
                (session.getState() == 3))) {
            return;
        }

        if ((ServiceDeskUtils.hasPermission(permission, 1))
                && (session.getChannelId() != 0)) {
            binding.inviteTechnician.setVisibility(View.VISIBLE);
        } else if (ServiceDeskUtils.hasPermission(permission, 6)
                && (session.getChannelId() != 0)
                && (selfId == session.getAssigneeId())) {
            binding.inviteTechnician.setVisibility(View.VISIBLE);
        }
    }
}
