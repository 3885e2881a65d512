/*
 * Drives the subscription screen for one yearly product: it shows the price, reflects the current
 * purchase status, starts purchases and reacts to purchase events with dialogs. onCreate gets a
 * fragment-scoped IapViewModel and restores productId. onCreateView inflates the layout, and
 * observeViewModel then wires the click handlers and three LiveData observers. onStart asks the
 * view model to load purchase info and onStop calls stopIap, so the loading follows the fragment's
 * visibility. productId remembers the product last sent to purchase; SKU events for any other
 * product are ignored, and dialog buttons retry or restore through the same view model.
 */
package com.galsario.remote.iap.view;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.IapPpBinding;

import com.galsario.remote.dialog.MessageDialogFragment;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.iap.PurchaseStatus;
import com.galsario.remote.iap.common.Feature;
import com.galsario.remote.iap.viewmodel.IapViewModel;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.StringUtils;

import model.SkuEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PurchaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Each dialog has its own fragment tag, so a second request finds the dialog already showing
     * and returns instead of opening a duplicate.
     */
    private final static String PURCHASE_CONFIRM_TAG = "PurchaseConfirmTag";

    private final Logger logger = LoggerFactory.getLogger("ST-IAP");
    private IapViewModel viewModel;
    private IapPpBinding binding;
    /**
     * Set only when the user confirms a purchase, and kept across recreation through the saved
     * state. While it is null, equals never matches, so every SKU event is ignored.
     */
    private String productId;


    /**
     * Chosen by the status observer: status 0 gives a general Play Store subscriptions URL, and
     * status 1 gives a deep link built with this app's package name. Until one of those statuses
     * arrives it stays null, and the google_play_sub click returns early.
     */
    private Uri subscriptionUri;

    private final String FAILED_DIALOG_TAG = "FAILED_DIALOG";
    private final String UPLOAD_FAILED_DIALOG_TAG = "UPLOAD_FAILED_DIALOG";
    private final String NOT_SUPPORT_DIALOG_TAG = "NOT_SUPPORT_DIALOG";
    private final String STB_WARNING_DIALOG_TAG = "STBSubscriptionWarningDialog";


    /**
     * Retry dialog for a failed purchase; OK repeats the purchase with the remembered productId.
     * executePendingTransactions commits the show at once, so a quick second call finds the tag
     * and returns. Exceptions, such as getParentFragmentManager throwing while the fragment is
     * detached, are logged and swallowed.
     */
    private void showFailedDialog() {
        try {
            FragmentManager fragment_manager = getParentFragmentManager();
            DialogFragment messageDialog = (DialogFragment) fragment_manager.findFragmentByTag(FAILED_DIALOG_TAG);
            if (messageDialog != null) {
                return;
            }

            messageDialog = new MessageDialogFragment.Builder()
                    .setTitle(getString(R.string.billing_failure_title))
                    .setMessage(getString(R.string.billing_failure_try_again))
                    .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            viewModel.purchase(getActivity(), productId);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel_button), null)
                    .setCancelable(true)
                    .build();
            messageDialog.show(fragment_manager, FAILED_DIALOG_TAG);
            fragment_manager.executePendingTransactions();
        } catch (Exception e) {
            logger.error("showFailedDialog exception:\n", e);
        }
    }

    /**
     * Tells the user that billing is not supported; both buttons only dismiss the dialog.
     */
    private void showNotSupportDialog() {
        try {
            FragmentManager fragment_manager = getParentFragmentManager();
            DialogFragment messageDialog = (DialogFragment) fragment_manager.findFragmentByTag(NOT_SUPPORT_DIALOG_TAG);
            if (messageDialog != null) {
                return;
            }

            messageDialog = new MessageDialogFragment.Builder()
                    .setTitle(getString(R.string.billing_failure_title))
                    .setMessage(getString(R.string.billing_not_support))
                    .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel_button), null)
                    .setCancelable(true)
                    .build();
            messageDialog.show(fragment_manager, NOT_SUPPORT_DIALOG_TAG);
            fragment_manager.executePendingTransactions();
        } catch (Exception e) {
            logger.error("showUploadFailedDialog exception:\n", e);
        }
    }

    /**
     * OK reads the yearly item at click time and stores its product name in productId before
     * purchasing, so later SKU events for that product pass the filter in the event observer. Only
     * the show call is wrapped in the try, and pending transactions are not executed here.
     */
    private void showPurchaseConfirmDialog(String msg) {
        FragmentManager fragment_manager = getParentFragmentManager();
        DialogFragment messageDialog = (DialogFragment) fragment_manager.findFragmentByTag(PURCHASE_CONFIRM_TAG);
        if (messageDialog != null) {
            return;
        }
        messageDialog = new MessageDialogFragment.Builder()
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Feature.FeatureItem featureItem = viewModel.getPpYearlySubsItem();
                        productId = featureItem.productName;
                        viewModel.purchase(getActivity(), featureItem.productName);
                    }
                })
                .setNegativeButton(getString(R.string.alert_dialog_cancel), null)
                .setCancelable(true)
                .build();


        try {
            messageDialog.show(fragment_manager, PURCHASE_CONFIRM_TAG);
        } catch (Exception e) {
            logger.error("show PurchaseConfirmDialog error :\n", e);
        }
    }

    /**
     * Used from the subscribe click when a business or support team is active. OK leads on to the
     * regular confirmation dialog, so in that case the user confirms twice before the purchase
     * starts.
     */
    private void showStbWarningDialog() {
        try {
            FragmentManager fragment_manager = getParentFragmentManager();
            DialogFragment messageDialog = (DialogFragment) fragment_manager.findFragmentByTag(STB_WARNING_DIALOG_TAG);
            if (messageDialog != null) {
                return;
            }

            messageDialog = new MessageDialogFragment.Builder()
                    .setTitle(getString(R.string.stb_notification))
                    .setMessage(getString(R.string.continue_buy_iap))
                    .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showPurchaseConfirmDialog(getString(R.string.pp_purchase_confirm));
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel_button), null)
                    .setCancelable(true)
                    .build();
            messageDialog.show(fragment_manager, STB_WARNING_DIALOG_TAG);
            fragment_manager.executePendingTransactions();
        } catch (Exception e) {
            logger.error("showUploadFailedDialog exception:\n", e);
        }
    }

    /**
     * Reports a failed upload; OK asks the view model to restore purchases instead of buying
     * again.
     */
    private void showUploadFailedDialog() {
        try {
            FragmentManager fragment_manager = getParentFragmentManager();
            DialogFragment messageDialog = (DialogFragment) fragment_manager.findFragmentByTag(UPLOAD_FAILED_DIALOG_TAG);
            if (messageDialog != null) {
                return;
            }

            messageDialog = new MessageDialogFragment.Builder()
                    .setTitle(getString(R.string.billing_failure_title))
                    .setMessage(getString(R.string.upload_failed))
                    .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            viewModel.restorePurchases();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel_button), null)
                    .setCancelable(true)
                    .build();
            messageDialog.show(fragment_manager, UPLOAD_FAILED_DIALOG_TAG);
            fragment_manager.executePendingTransactions();
        } catch (Exception e) {
            logger.error("showUploadFailedDialog exception:\n", e);
        }
    }

    /**
     * Needs binding and viewModel to be set and uses the view lifecycle owner, so it is called
     * from onCreateView after inflation.
     */
    void observeViewModel() {
        binding.doSubscribe.setOnClickListener(this);

        binding.googlePlaySub.setPaintFlags(binding.googlePlaySub.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.googlePlaySub.setOnClickListener(this);

        viewModel.getPpYearlySubsLiveData().observe(getViewLifecycleOwner(), new Observer<Feature.FeatureItem>() {
            @Override
            public void onChanged(Feature.FeatureItem featureItem) {
                logger.trace("");
                // A null item, or a price of 0.0f or less (Float.compare returns 0 or below),
                // returns early and leaves the previously shown price text in place.
                if (featureItem == null || Float.compare(featureItem.getPrice(), 0.0f) <= 0)
                    return;

                binding.ppYearlyPrice.setText(featureItem.getFormattedPrice());
                binding.ppYearlyPricePerMonth.setText(IapViewModel.formatMonthlyPrice(getContext(), featureItem.getPrice()));
            }
        });
        viewModel.getPpStatusLiveData().observe(getViewLifecycleOwner(), new Observer<PurchaseStatus>() {
            @Override
            public void onChanged(PurchaseStatus purchaseStatus) {
                logger.trace("");
                // A null status is shown like a non-subscriber: the purchase controls are visible
                // and the subscribed info is hidden.
                if (purchaseStatus == null) {
                    binding.doSubscribe.setVisibility(View.VISIBLE);
                    binding.iapProductLayout.setVisibility(View.VISIBLE);
                    binding.subscribedInfoLayout.setVisibility(View.GONE);
                    return;
                }
                int status = purchaseStatus.getStatus();
                String statusText = purchaseStatus.getStatusText();
                String expiredDate = purchaseStatus.getExpiredDate();

                // Status 0 shows the purchase controls with the expired hint set to the date.
                // Status 1 switches to the subscribed info with its status text and expiry date.
                // Status 3 hides the product layout and sets only the status text. Any other value
                // leaves the views unchanged.
                switch (status) {
                    case 0:
                        binding.doSubscribe.setVisibility(View.VISIBLE);
                        binding.iapProductLayout.setVisibility(View.VISIBLE);
                        binding.subscribedInfoLayout.setVisibility(View.GONE);
                        binding.expiredHintView.setVisibility(View.VISIBLE);
                        binding.expiredHintView.setText(expiredDate);


                        binding.googlePlaySub.setVisibility(View.VISIBLE);
                        subscriptionUri = Uri.parse(getString(R.string.play_store_subscription_url));

                        break;
                    case 1:
                        binding.doSubscribe.setVisibility(View.GONE);
                        binding.iapProductLayout.setVisibility(View.GONE);
                        binding.subscribedInfoLayout.setVisibility(View.VISIBLE);

                        binding.subscribedStatus.setText(statusText);
                        binding.expiredDate.setText(expiredDate);

                        binding.expiredHintView.setVisibility(View.GONE);

                        binding.subscribedImage.setVisibility(View.VISIBLE);

                        binding.googlePlaySub.setVisibility(View.VISIBLE);
                        subscriptionUri = Uri.parse(getString(
                                R.string.play_store_subscription_deeplink_url, getActivity().getPackageName()));

                        break;
                    // doSubscribe, subscribedInfoLayout, googlePlaySub and subscriptionUri keep
                    // whatever an earlier status set, since this case does not touch them.
                    case 3:
                        binding.iapProductLayout.setVisibility(View.GONE);

                        binding.subscribedImage.setVisibility(View.GONE);
                        binding.subscribedStatus.setText(statusText);
                        binding.expiredHintView.setVisibility(View.GONE);

                        break;
                }
            }
        });

        viewModel.getSkuEventLiveData().observe(getViewLifecycleOwner(), new Observer<SkuEvent>() {
            @Override
            public void onChanged(SkuEvent bean) {
                // Drops events for products other than the one last sent to purchase.
                if (!bean.productId.equals(productId))
                    return;

                // Event type 1 offers a purchase retry, 3 offers a purchase restore and 4 reports
                // missing support; any other type is ignored.
                switch (bean.eventType) {
                    case 1:
                        showFailedDialog();
                        break;
                    case 3:
                        showUploadFailedDialog();
                        break;
                    case 4:
                        showNotSupportDialog();
                        break;
                    default:
                        break;
                }
            }
        });

        // LinkMovementMethod makes the links inside the description text respond to taps.
        binding.ppDescriptionView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = IapPpBinding.inflate(inflater, container, false);
        observeViewModel();
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        logger.trace("");
        super.onStart();
        // Loading is triggered on every start and paired with stopIap in onStop.
        viewModel.loadIapInfo();
    }

    @Override
    public void onStop() {
        super.onStop();
        viewModel.stopIap();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty productId is saved, keyed by this class's simple name; onCreate reads
        // it back under the same key.
        if (!StringUtils.isEmpty(productId)) {
            outState.putString(PurchaseFragment.class.getSimpleName(), productId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.do_subscribe:
                FeatureViewModel featureViewModel = FeatureViewModel.getInstance();
                // The STB warning appears first if either team is active; otherwise the
                // confirmation dialog opens directly.
                if (featureViewModel.getCurrentFeatures().isTeamActive("business_team")
                        || featureViewModel.getCurrentFeatures().isTeamActive("support_team")) {
                    showStbWarningDialog();
                } else {
                    showPurchaseConfirmDialog(getString(R.string.pp_purchase_confirm));
                }
                break;
            case R.id.google_play_sub:
                // Ignored until the status observer has chosen a URI.
                if (subscriptionUri == null)
                    return;

                Intent intent = new Intent(Intent.ACTION_VIEW, subscriptionUri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    logger.error("startActivity error :\n", e);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(IapViewModel.class);
        // Restoring productId lets SKU events that arrive after recreation still match the
        // purchase that was started before it.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(PurchaseFragment.class.getSimpleName())) {
                productId = savedInstanceState.getString(PurchaseFragment.class.getSimpleName());
            }
        }
    }
}
