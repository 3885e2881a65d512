/*
 * Shows the name and support-portal link of the card in ServiceDeskViewModel.selectedCard and
 * offers copy, share and close buttons. onViewCreated fetches the view model from the parent
 * fragment, so this page shows whatever card the parent's other users select. An observer
 * refreshes both text views whenever the card changes. Copy and share each read the card again
 * when tapped and do nothing while it is null. Close is forwarded to the CloseListener, which must
 * be given through setListener before the close button is tapped.
 */
package com.galsario.remote.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.FragmentCallCardCreateSuccessBinding;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.CallingCard;
import com.galsario.remote.servicedesk.ServiceDeskViewModel;
import com.galsario.remote.servicedesk.ServiceDeskViewModelFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallCardCreateResultFragment extends Fragment {

    public static final String TAG = "CallCardCreateResultFragment";

    /**
     * Implemented by the host to take this page away; only the close button calls it.
     */
    public interface CloseListener {
        void onClose();
    }

    private final Logger logger = LoggerFactory.getLogger("ST-CallCard");
    private FragmentCallCardCreateSuccessBinding binding;
    private ServiceDeskViewModel viewModel;
    private CloseListener listener;

    private void shareLink() {
        CallingCard card = viewModel.selectedCard.getValue();
        if (card == null) {
            return;
        }
        final String appName = getString(R.string.app_name);

        // The portal link is placed into the share-text resource, and the app name fills both the
        // subject and the chooser title through String.format.
        final String shareBody = getString(R.string.ss_share_link_context, card.getSupportPortalLink());
        final String chooserTitle = String.format(getString(R.string.share_this_chooser_title), appName);

        final Intent shareTextIntent = new Intent(Intent.ACTION_SEND);
        shareTextIntent.setType("text/plain");
        shareTextIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.share_this_subject), appName));
        shareTextIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // Both flags go on the inner send intent, not on the chooser intent that wraps it.
        shareTextIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        shareTextIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // When no activity can take the chooser, the exception is logged and the tap has no other
        // effect.
        try {
            startActivity(Intent.createChooser(shareTextIntent, chooserTitle));
        } catch (android.content.ActivityNotFoundException ex) {
            logger.warn("Exception:\n", ex);
        }
    }

    private void showSupportSession(CallingCard card) {
        if (card == null) {
            return;
        }
        binding.tvName.setText(card.getName());
        binding.tvLink.setText(card.getSupportPortalLink());
    }

    private void copyLink(View v) {
        try {
            CallingCard card = viewModel.selectedCard.getValue();
            // Without an activity there is no clipboard service to reach, so the copy is skipped,
            // just as it is when no card is selected.
            if (getActivity() == null || card == null) {
                return;
            }
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("support link", card.getSupportPortalLink());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getActivity(), R.string.ss_link_copy_success, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any exception during the copy, including one from the clipboard service, is logged
            // rather than passed back to the click handler.
            logger.error("copy log id error!", e);
        }
    }

    private void onShareClicked(View v) {
        shareLink();
    }

    private void onCloseClicked(View v) {
        listener.onClose();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentCallCardCreateSuccessBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The provider is keyed on getParentFragment(), not on this fragment, so selectedCard is shared with
        // everything else using that owner.
        viewModel = new ViewModelProvider(getParentFragment(), new ServiceDeskViewModelFactory()).get(ServiceDeskViewModel.class);
        // The observer is bound to the view lifecycle, so it is removed with the view. A recreated
        // view gets a fresh observer, which receives the current card as soon as it becomes
        // active.
        viewModel.selectedCard.observe(getViewLifecycleOwner(), this::showSupportSession);

        binding.ibCopy.setOnClickListener(this::copyLink);
        binding.ibShare.setOnClickListener(this::onShareClicked);
        binding.ibClose.setOnClickListener(this::onCloseClicked);
    }

    /**
     * Must be called before the close button is tapped; CallCardDialog sets it right after
     * creating this fragment.
     */
    public void setListener(CloseListener listener) {
        this.listener = listener;
    }
}
