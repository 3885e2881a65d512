/*
 * Dialog that first shows CreateCallFragment and then stacks further pages over it in the bottom
 * container. onViewCreated links a dialog-scoped ServiceDeskViewModel to the activity's
 * ChannelViewModel and publishes the mode and optional card from the arguments as
 * callingCardChoice. Only after that does it add the create page. The create page reports back
 * through createCallHost: a created card adds CallCardCreateResultFragment on top, an update or a
 * creation notifies the dismiss listener, and close dismisses the dialog. The create page's close
 * callback opens TechChooseDialog instead, and the chooser removes itself on confirm.
 */
package com.galsario.remote.dialog;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.CallingCard;
import com.galsario.remote.servicedesk.ChannelViewModel;
import com.galsario.remote.servicedesk.ChannelViewModelFactory;
import com.galsario.remote.servicedesk.ServiceDeskViewModel;
import com.galsario.remote.servicedesk.ServiceDeskViewModelFactory;

/**
 * Starts with CreateCallFragment in the bottom container. The tech chooser or the create-result
 * page is then stacked in binding.bottomContainer.
 */
public class CallCardDialog extends BaseDialogFragment {
    public static final String TAG = "CallCardDialog";

    public interface CallCardDismissListener {
        void onDismiss();
    }

    /**
     * Values for the "mode" argument; the value read is published unchanged as the first element
     * of callingCardChoice.
     */
    public static final int MODE_CARD         = 1;
    public static final int MODE_TECH_CHOOSER = 2;

    private ServiceDeskViewModel viewModel;
    private ChannelViewModel sessionViewModel;
    private CallCardDismissListener dismissListener;

    /**
     * techChooseDialog is kept so the confirm callback can remove the instance that was added. It
     * is overwritten each time showTechChooser runs, so only the latest chooser is removed.
     */
    private CreateCallFragment chooserDialog;
    private TechChooseDialog   techChooseDialog;

    private CreateCallFragment.CreateCallHost createCallHost = new CreateCallFragment.CreateCallHost() {
        @Override
        public void close() {
            dismiss();
        }

        @Override
        public void onCardUpdated() {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }

        // Creation notifies the dismiss listener before the result page is shown, so the listener
        // hears of the new card while this dialog is still open.
        @Override
        public void onCardCreated() {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            // The result page is added over the create page, not in place of it. commitNow runs
            // the transaction at once, so the page is attached before this callback returns.
            CallCardCreateResultFragment fragment = new CallCardCreateResultFragment();
            fragment.setListener(closeListener);
            FragmentTransaction tx = fragmentManager.beginTransaction();
            tx.add(binding.bottomContainer.getId(), fragment, CallCardCreateResultFragment.TAG);
            tx.commitNow();
        }
    };

    private TechChooseDialog.Callback techChooseCallback = new TechChooseDialog.Callback() {
        @Override
        public void onConfirm() {
            // Removes the chooser that showTechChooser added, which uncovers the create page
            // below. This commit is asynchronous, unlike the commitNow used to add the chooser.
            FragmentTransaction tx = fragmentManager.beginTransaction();
            tx.remove(techChooseDialog);
            tx.commit();
        }
    };
    /**
     * Closing the result page closes the whole dialog, not only that page.
     */
    private CallCardCreateResultFragment.CloseListener closeListener = new CallCardCreateResultFragment.CloseListener() {
        @Override
        public void onClose() {
            dismiss();
        }
    };


    private void showCallCardContent() {
        chooserDialog = new CreateCallFragment();
        chooserDialog.setCloseCallback(() -> showTechChooser());
        chooserDialog.setHost(createCallHost);
        FragmentTransaction tx = fragmentManager.beginTransaction();
        // replace clears anything already in the bottom container, so the create page starts as
        // the only child there.
        tx.replace(R.id.bottom_container, chooserDialog);
        tx.commit();
    }

    private void showTechChooser() {
        techChooseDialog = new TechChooseDialog();
        techChooseDialog.setCallback(techChooseCallback);
        FragmentTransaction tx = fragmentManager.beginTransaction();
        // add rather than replace keeps the create page, with its state, underneath while the
        // chooser sits over it.
        tx.add(binding.bottomContainer.getId(), techChooseDialog, "TechChooseDialog");
        tx.commitNow();
    }

    /**
     * Optional; every call site checks it for null.
     */
    public void setDismissListener(CallCardDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When getActivity() is null, dismiss() runs and no view models or child fragments are set up.
        if (getActivity() == null) {
            dismiss();
            return;
        }
        viewModel = new ViewModelProvider(this, new ServiceDeskViewModelFactory()).get(ServiceDeskViewModel.class);
        // ChannelViewModel is shared through getActivity(), while ServiceDeskViewModel is scoped to this
        // dialog and is handed the channel model.
        sessionViewModel = new ViewModelProvider(getActivity(), new ChannelViewModelFactory()).get(ChannelViewModel.class);
        viewModel.setSessionListData(sessionViewModel);
        // getArguments() must be non-null here. A card is read only in MODE_TECH_CHOOSER; in every other
        // mode the choice carries a null card.
        int mode = getArguments().getInt("mode", MODE_CARD);
        CallingCard card = null;
        if (mode == MODE_TECH_CHOOSER) {
            card = (CallingCard) getArguments().getSerializable("card");
        }
        // Set before showCallCardContent, so the value is already in place when the first child
        // page is attached.
        viewModel.callingCardChoice.setValue(new Pair<>(mode, card));
        showCallCardContent();
    }

}
