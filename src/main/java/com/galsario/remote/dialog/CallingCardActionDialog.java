/*
 * Shows a bottom-anchored action sheet for one CallingCard, read from the "card" argument or from
 * saved state, and forwards each button press to an optional CardActionListener after dismissing
 * the sheet. The suspend button's label and icon depend on whether the card is active, so it reads
 * as either suspend or resume. The card is written back to saved state so a recreated sheet keeps
 * the same target.
 */
package com.galsario.remote.dialog;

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

import app.ui.binding.CallCardActionDialogBinding;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.CallingCard;

public class CallingCardActionDialog extends DialogFragment {

    public static final String TAG = "CallingCardActionDialog";

    public interface CardActionListener {
        void onCardClose(CallingCard card);

        void onCardView(CallingCard card);

        void onToggleSuspend(CallingCard card);
    }

    private CallCardActionDialogBinding binding;

    private CallingCard card;
    /**
     * Held only in memory, so it is not restored after recreation and must be set again through
     * setActionListener; when it is null, a press only dismisses.
     */
    private CardActionListener listener;

    private void onViewClick(View view) {
        // Dismissing comes first, so the listener runs while the sheet is already closing, and a
        // missing listener still closes it.
        dismiss();
        if (listener != null)
            listener.onCardView(card);
    }

    private void onCloseClick(View view) {
        dismiss();
        if (listener != null)
            listener.onCardClose(card);
    }

    private void onSuspendClick(View view) {
        dismiss();
        if (listener != null)
            listener.onToggleSuspend(card);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = CallCardActionDialogBinding.inflateAttached(inflater, container, false);
        return binding.getRoot();
    }

    public void setActionListener(CardActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start. It pins the sheet to the bottom at full width, clears the window
        // background so only the inflated layout draws, and applies the dialogAnim style.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setWindowAnimations(R.style.dialogAnim);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state takes priority over arguments, so a recreated sheet keeps its card. On first
        // creation the arguments must contain "card".
        if (savedInstanceState != null) {
            card = (CallingCard) savedInstanceState.getSerializable("card");
        } else {
            card = (CallingCard) getArguments().getSerializable("card");
        }
        // Without a card no click listeners are attached, so the buttons do nothing.
        if (card == null)
            return;
        // Active cards offer suspend and inactive ones offer resume; both go to the same
        // onToggleSuspend callback.
        if (card.isActive()) {
            binding.suspend.setText(R.string.ss_card_action_suspend);
            binding.suspend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ss_suspend, 0, 0, 0);
        } else {
            binding.suspend.setText(R.string.ss_card_action_resume);
            binding.suspend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ss_resume, 0, 0, 0);
        }
        binding.delete.setOnClickListener(this::onViewClick);
        binding.edit.setOnClickListener(this::onCloseClick);
        binding.suspend.setOnClickListener(this::onSuspendClick);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("card", card);
    }
}
