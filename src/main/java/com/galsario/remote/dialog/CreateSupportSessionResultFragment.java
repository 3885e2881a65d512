/*
 * Shows a newly created support session in two tabs: a shareable portal link, and a PIN code that
 * is fetched from a view model. The view model is scoped to the parent fragment. The session and
 * the starting tab come from the arguments, and each PIN result arriving on the observed LiveData
 * updates the screen. Each successful PIN result also schedules a main-thread refresh 10 seconds
 * before that PIN expires, so the refresh loop keeps going as long as results succeed. Leaving the
 * view cancels any pending refresh, and closing is handed to a listener that the host sets.
 */
package com.galsario.remote.dialog;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.CreateSupportSessionResultBinding;

import com.google.android.material.tabs.TabLayout;
import com.galsario.fulong.json.FulongPinInfoJson;
import com.galsario.remote.AppComponent;
import com.galsario.remote.Resource;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.ServiceDeskDataViewModel;
import com.galsario.remote.servicedesk.ServiceDeskDataViewModelFactory;
import com.galsario.remote.servicedesk.SupportSession;
import com.galsario.remote.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateSupportSessionResultFragment extends Fragment {
    private final Logger logger = LoggerFactory.getLogger("ST-CallCard");
    public static final String TAG = "CreateSupportSessionResultFragment";

    private CreateSupportSessionResultBinding binding;
    private ServiceDeskDataViewModel viewModel;

    /**
     * These are the tab positions used when the tabs are added, and also the values accepted for
     * the "tab" argument.
     */
    public static final int TAB_LINK = 0;
    public static final int TAB_PIN = 1;

    public interface SessionCloseListener {
        void onClose();
    }

    /**
     * The listener is called by the close button and also when no session was passed in, so it
     * must be set before the view is created.
     */
    private SessionCloseListener listener;
    private SessionSupplier accountProvider;

    private SupportSession session;
    private int selectedTab;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The handler is bound to the main looper, so the delayed PIN refresh runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The runnable requests a fresh PIN for the same account, code and category. Its result comes
     * back through onPinInfoChanged, which schedules this runnable again, forming the refresh
     * loop.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            viewModel.createPin(accountProvider.get(), session.getCode(), session.getCategory());
        }
    };

    /**
     * The TTL in seconds is added to the current time and formatted as local time. For example, a
     * TTL of 300 at 12:00:00 gives 12:05:00. The 1000L multiplier makes the product a long, so
     * large TTLs cannot overflow int.
     */
    private String formatExpiry(int ttl) {
        long mills = System.currentTimeMillis() + ttl * 1000L;
        Date date = new Date(mills);
        return timeFormat.format(date);
    }

    /**
     * The spinner animation repeats forever, so it has to be cleared explicitly before the view is
     * hidden.
     */
    private void hideLoading() {
        binding.ivPinLoading.clearAnimation();
        binding.ivPinLoading.setVisibility(View.GONE);
    }

    private void copyShareLink(View v) {
        try {
            // After the fragment is detached there is no activity to reach the clipboard, so the
            // copy is skipped silently.
            if (getActivity() == null) return;
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("support link", session.getSupportPortalLink());
            cm.setPrimaryClip(clip);
            Toast.makeText(getActivity(), R.string.ss_link_copy_success, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            logger.error("copy log id error!", e);
        }
    }

    private void copyPinCode(View v) {
        try {
            if (getActivity() == null) return;
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // This copies whatever the PIN view shows. The copy button stays disabled until a
            // successful PIN result has filled it in.
            ClipData clip = ClipData.newPlainText("pin code", binding.tvPinCode.getText());
            cm.setPrimaryClip(clip);
            Toast.makeText(getActivity(), R.string.ss_pin_copy_success, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            logger.error("copy log id error!", e);
        }
    }

    private void onShareClick(View v) {
        shareSupportLink();
    }

    private void onCloseClick(View v) {
        listener.onClose();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = CreateSupportSessionResultBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Removing the callback keeps a pending refresh from calling the view model after the view
        // is gone.
        handler.removeCallbacks(refreshRunnable);
        super.onDestroyView();
    }

    public void setListener(SessionCloseListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a plain-text ACTION_SEND intent carrying the portal link and shows it through a
     * system chooser. If no activity can handle it, the ActivityNotFoundException is only logged.
     */
    public void shareSupportLink() {
        String appName = getString(R.string.app_name);
        String body = getString(R.string.ss_share_link_context, session.getSupportPortalLink());

        String chooserTitle = String.format(getString(R.string.share_this_chooser_title), appName);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.share_this_subject), appName));
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        try {
            startActivity(Intent.createChooser(shareIntent, chooserTitle));
        } catch (ActivityNotFoundException ex) {
            logger.warn("Exception:\n", ex);
        }
    }

    /**
     * On SUCCESS the PIN and its expiry are shown, and the refresh is rescheduled. Removing the
     * callback first keeps only one refresh pending. For example, a 60-second TTL refreshes after
     * 50 seconds. A TTL of 10 or less gives a zero or negative delay, which Handler treats as
     * zero. A SUCCESS with null data hides the spinner and enables copying but schedules no
     * refresh.
     */
    private void onPinInfoChanged(Resource resource) {
        if (resource == null) return;
        switch (resource.status) {
            case SUCCESS:
                hideLoading();
                FulongPinInfoJson pinInfo = (FulongPinInfoJson) resource.data;
                if (pinInfo != null) {
                    binding.tvPinCode.setText(pinInfo.getPinCode());
                    binding.tvPinExpired.setText(getString(R.string.session_expired_text, formatExpiry(pinInfo.getPinTtl())));
                    handler.removeCallbacks(refreshRunnable);
                    handler.postDelayed(refreshRunnable, (pinInfo.getPinTtl() - 10) * 1000L);
                }
                binding.ibCopyPin.setEnabled(true);
                break;
            // Each LOADING result starts a new rotation, which replaces any animation already
            // running on the view.
            case LOADING:
                binding.ibCopyPin.setEnabled(false);
                startLoadingAnimation();
                break;
            // ERROR hides the spinner but leaves copying disabled and schedules nothing, so the
            // refresh loop stops until createPin is called again.
            case ERROR:
                hideLoading();
                break;
        }
    }

    private void startLoadingAnimation() {
        binding.ivPinLoading.setVisibility(View.VISIBLE);
        // The spinner rotates about its own center, one full turn per second, repeating without
        // end.
        Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setFillAfter(true);
        rotate.setRepeatMode(Animation.RESTART);
        binding.ivPinLoading.startAnimation(rotate);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountProvider = ((AppComponent) getContext().getApplicationContext()).getDeviceInfo();
        ServiceDeskDataViewModelFactory viewModelFactory = new ServiceDeskDataViewModelFactory(getResources());
        // The view model is shared with the parent fragment, so this fragment must be hosted as a
        // child fragment.
        viewModel = (new ViewModelProvider(getParentFragment(), viewModelFactory)).get(ServiceDeskDataViewModel.class);

        TabLayout.Tab linkTab = binding.tabLayout.newTab();
        linkTab.setText(R.string.ss_link_invation);
        TabLayout.Tab pinTab = binding.tabLayout.newTab();
        pinTab.setText(R.string.ss_pin_code_invation);
        // Explicit positions keep the tab indices equal to TAB_LINK and TAB_PIN, which getTabAt
        // relies on further down.
        binding.tabLayout.addTab(linkTab, TAB_LINK);
        binding.tabLayout.addTab(pinTab, TAB_PIN);
        // The tabs are compared by identity with the local tab objects, and the matching layout is
        // shown while the other is hidden.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == linkTab) {
                    binding.layoutLink.setVisibility(View.VISIBLE);
                    binding.layoutPinCode.setVisibility(View.GONE);
                } else if (tab == pinTab) {
                    binding.layoutPinCode.setVisibility(View.VISIBLE);
                    binding.layoutLink.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        binding.ibCopyLink.setOnClickListener(v -> copyShareLink(v));
        binding.ibCopyPin.setOnClickListener(v -> copyPinCode(v));
        binding.ibShareLink.setOnClickListener(v -> onShareClick(v));
        binding.ibClose.setOnClickListener(v -> onCloseClick(v));

        if (getArguments() != null) {
            session = (SupportSession) getArguments().getSerializable("session");
            selectedTab = getArguments().getInt("tab", TAB_LINK);
        }

        // Without a session the fragment asks its host to close and does no further setup.
        if (session == null) {
            listener.onClose();
        } else {
            binding.tvName.setText(session.getName());
            binding.tvLink.setText(session.getSupportPortalLink());
            // INVISIBLE keeps the expiry line's space in the layout. The text is still set
            // afterwards, so an empty expiry gives a blank format argument.
            if (StringUtils.isEmpty(session.getFormattedExpiresAt())) {
                binding.tvLinkExpired.setVisibility(View.INVISIBLE);
            }
            binding.tvLinkExpired.setText(getString(R.string.session_expired_text, session.getFormattedExpiresAt()));
            // TabLayout selects the first added tab before the listener is attached. Selecting
            // TAB_LINK here therefore fires only onTabReselected, and both layouts keep their XML
            // visibility. Selecting TAB_PIN fires onTabSelected.
            binding.tabLayout.selectTab(binding.tabLayout.getTabAt(selectedTab));
            binding.ibCopyPin.setEnabled(false);
            // Observing with the view lifecycle owner stops delivery once the view is destroyed.
            // The observer is attached before the first createPin, so the first result is not
            // missed.
            viewModel.pinInfoData.observe(getViewLifecycleOwner(), resource -> onPinInfoChanged(resource));
            viewModel.createPin(accountProvider.get(), session.getCode(), session.getCategory());
        }
    }
}
