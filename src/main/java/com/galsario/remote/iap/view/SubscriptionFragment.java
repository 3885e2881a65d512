/*
 * Runs the subscription purchase page: the user picks a yearly or monthly plan, sees live prices
 * and current subscription state, and can subscribe or open the store's subscription page. An
 * IapViewModel created in onCreate feeds LiveData that bindObservers, called from onCreateView,
 * turns into view changes. selectedProduct links the steps: a subscribe click sets it, the retry
 * dialogs buy it again, and purchase events for any other product are ignored. onStart loads the
 * purchase data and onStop stops it, once per visible period. Each dialog helper shows at most one
 * dialog per tag and logs any exception instead of throwing.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.IapAapLayoutBinding;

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

public class SubscriptionFragment extends Fragment implements View.OnClickListener {
    private final Logger logger = LoggerFactory.getLogger("ST-IAP");

    private IapAapLayoutBinding binding;
    private IapViewModel viewModel;
    /**
     * Dialog tags double as lookup keys: each helper looks up its own tag first and returns early
     * if that dialog is already shown.
     */
    private final String failedDialogTag = "FAILED_DIALOG";
    private final String uploadFailedDialogTag = "UPLOAD_FAILED_DIALOG";
    private final String notSupportDialogTag = "NOT_SUPPORT_DIALOG";
    private final String stbWarningDialogTag = "STBSubscriptionWarningDialog";
    /**
     * Product name of the last plan the user tried to buy; restored from the saved state in
     * onCreate and written back in onSaveInstanceState.
     */
    private String selectedProduct;
    /**
     * Stays null until a status of 0 or 1 arrives; until then the store link click is ignored.
     */
    private Uri subscriptionUri;

    private void showFailedDialog() {
        try {
            FragmentManager fm = getParentFragmentManager();
            // An existing dialog under this tag stops a second one; for example, two failure
            // events in a row show one dialog.
            androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) fm.findFragmentByTag(failedDialogTag);
            if (dialog != null) {
                return;
            }
            dialog = new MessageDialogFragment.Builder()
                    .setTitle(getString(R.string.billing_failure_title))
                    .setMessage(getString(R.string.billing_failure_try_again))
                    .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retrying repeats the purchase of selectedProduct, the plan from the
                            // last subscribe click.
                            viewModel.purchase(getActivity(), selectedProduct);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel_button), null)
                    .setCancelable(true)
                    .build();
            dialog.show(fm, failedDialogTag);
            // Running the pending transaction now lets the next findFragmentByTag call see this
            // dialog, so a quick repeat call returns early.
            fm.executePendingTransactions();
        } catch (Exception e1) {
            // Exceptions from the fragment manager, for example when state is already saved or the
            // fragment is detached, are logged and the dialog is skipped.
            logger.error("showFailedDialog exception:\n", e1);
        }
    }

    private void showNotSupportDialog() {
        try {
            FragmentManager fm = getParentFragmentManager();
            androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) fm.findFragmentByTag(notSupportDialogTag);
            if (dialog != null) {
                return;
            }
            dialog = new MessageDialogFragment.Builder()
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
            dialog.show(fm, notSupportDialogTag);
            fm.executePendingTransactions();
        } catch (Exception e1) {
            logger.error("showNotSupportDialog exception:\n", e1);
        }
    }

    /**
     * Shown instead of an immediate purchase when a business or support team feature is active; OK
     * goes on with the purchase.
     */
    private void showStbWarningDialog() {
        try {
            FragmentManager fm = getParentFragmentManager();
            androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) fm.findFragmentByTag(stbWarningDialogTag);
            if (dialog != null) {
                return;
            }
            dialog = new MessageDialogFragment.Builder()
                    .setTitle(getString(R.string.stb_notification))
                    .setMessage(getString(R.string.continue_buy_iap))
                    .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            viewModel.purchase(getActivity(), selectedProduct);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel_button), null)
                    .setCancelable(true)
                    .build();
            dialog.show(fm, stbWarningDialogTag);
            fm.executePendingTransactions();
        } catch (Exception e1) {
            logger.error("showSTBSubscriptionWarningDialog exception:\n", e1);
        }
    }

    private void showUploadFailedDialog() {
        try {
            FragmentManager fm = getParentFragmentManager();
            androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) fm.findFragmentByTag(uploadFailedDialogTag);
            if (dialog != null) {
                return;
            }
            dialog = new MessageDialogFragment.Builder()
                    .setTitle(getString(R.string.billing_failure_title))
                    .setMessage(getString(R.string.upload_failed))
                    .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Unlike the purchase-failed dialog, OK here calls restorePurchases
                            // instead of buying again.
                            viewModel.restorePurchases();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel_button), null)
                    .setCancelable(true)
                    .build();
            dialog.show(fm, uploadFailedDialogTag);
            fm.executePendingTransactions();
        } catch (Exception e1) {
            logger.error("showUploadFailedDialog exception:\n", e1);
        }
    }

    private void bindObservers() {
        // Yearly is preselected, so a subscribe click with no plan choice buys the yearly item.
        binding.aapYearly.setSelected(true);
        binding.aapYearly.setOnClickListener(this);
        binding.aapMonthly.setOnClickListener(this);
        binding.doSubscribe.setOnClickListener(this);
        // OR-ing in the underline flag keeps the view's other paint flags.
        binding.googlePlaySub.setPaintFlags(binding.googlePlaySub.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.googlePlaySub.setOnClickListener(this);

        // Observers follow the view lifecycle, so they stop with this view; viewModel must already
        // exist, which onCreate, running before onCreateView, ensures.
        viewModel.getAapMonthSubsLiveData().observe(getViewLifecycleOwner(), new Observer<Feature.FeatureItem>() {
            @Override
            public void onChanged(Feature.FeatureItem featureItem) {
                logger.trace("");
                // Prices are shown only when the item is non-null and its price is above zero; a
                // price of 0 leaves the current text unchanged.
                if (featureItem != null && Float.compare(featureItem.getPrice(), 0f) > 0) {
                    binding.aapMonthlyPrice.setText(featureItem.getFormattedPrice());
                }
            }
        });

        viewModel.getAapYearlySubsLiveData().observe(getViewLifecycleOwner(), new Observer<Feature.FeatureItem>() {
            @Override
            public void onChanged(Feature.FeatureItem featureItem) {
                logger.trace("");
                if (featureItem != null && Float.compare(featureItem.getPrice(), 0f) > 0) {
                    binding.aapYearlyPrice.setText(featureItem.getFormattedPrice());
                    // The yearly item fills two fields: the formatted yearly price and a monthly
                    // figure computed from its raw price.
                    binding.aapYearlyPricePerMonth.setText(IapViewModel.formatMonthlyPrice(getContext(), featureItem.getPrice()));
                }
            }
        });

        viewModel.getAapStatusLiveData().observe(getViewLifecycleOwner(), new Observer<PurchaseStatus>() {
            @Override
            public void onChanged(PurchaseStatus iapPurchaseStatus) {
                logger.trace("");
                // A null status is treated as not subscribed: the plan options and subscribe
                // button are shown.
                if (iapPurchaseStatus == null) {
                    binding.doSubscribe.setVisibility(View.VISIBLE);
                    binding.iapProductLayout.setVisibility(View.VISIBLE);
                    binding.subscribedInfoLayout.setVisibility(View.GONE);
                } else {
                    int type = iapPurchaseStatus.getStatus();
                    String statusText = iapPurchaseStatus.getStatusText();
                    String deadline = iapPurchaseStatus.getExpiredDate();
                    // Status 0 shows the plan options plus the expiry hint and the general store
                    // link. Status 1 hides the purchase views and shows subscribed details with a
                    // link carrying this app's package name. Status 3 hides only the plan options
                    // and image and sets the status text. Any other value changes nothing.
                    switch (type) {
                        case 0:
                            binding.doSubscribe.setVisibility(View.VISIBLE);
                            binding.iapProductLayout.setVisibility(View.VISIBLE);
                            binding.subscribedInfoLayout.setVisibility(View.GONE);
                            binding.expiredHintView.setVisibility(View.VISIBLE);
                            binding.expiredHintView.setText(deadline);
                            binding.googlePlaySub.setVisibility(View.VISIBLE);
                            // Status 0 uses the general subscription URL with no package name;
                            // status 1 fills the package name into its deep link string.
                            subscriptionUri = Uri.parse(getString(R.string.play_store_subscription_url));
                            break;
                        case 1:
                            binding.doSubscribe.setVisibility(View.GONE);
                            binding.iapProductLayout.setVisibility(View.GONE);
                            binding.subscribedInfoLayout.setVisibility(View.VISIBLE);
                            binding.subscribedStatus.setText(statusText);
                            binding.expiredDate.setText(deadline);
                            binding.expiredHintView.setVisibility(View.GONE);
                            binding.googlePlaySub.setVisibility(View.VISIBLE);
                            binding.subscribedImage.setVisibility(View.VISIBLE);
                            subscriptionUri = Uri.parse(getString(R.string.play_store_subscription_deeplink_url, getActivity().getPackageName()));
                            break;
                        case 3:
                            binding.iapProductLayout.setVisibility(View.GONE);
                            binding.subscribedImage.setVisibility(View.GONE);
                            binding.subscribedStatus.setText(statusText);
                            binding.expiredHintView.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        });

        viewModel.getSkuEventLiveData().observe(getViewLifecycleOwner(), new Observer<SkuEvent>() {
            @Override
            public void onChanged(SkuEvent bean) {
                // Events for another product are dropped; a null selectedProduct matches no event
                // with a product id, so events before any subscribe click are ignored.
                if (!bean.productId.equals(selectedProduct)) {
                    return;
                }

                // Event type 1 shows the purchase-failed dialog, 3 the upload-failed dialog and 4
                // the not-supported dialog; any other type is ignored.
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
                }
            }
        });

        // Needed for links inside the description text to respond to taps.
        binding.aapDescriptionView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        binding = IapAapLayoutBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        bindObservers();
        return view;
    }

    @Override
    public void onStart() {
        logger.trace("");
        super.onStart();
        // Loading on each start and stopping on each stop keeps billing work to the period the
        // page is visible.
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
        // An empty or null product is not saved, so after a restore selectedProduct stays null in
        // that case.
        if (!StringUtils.isEmpty(selectedProduct)) {
            outState.putString(SubscriptionFragment.class.getSimpleName(), selectedProduct);
        }
    }

    @Override
    public void onClick(View v) {
        // Plan buttons act as a pair: selecting one clears the other, and the subscribe branch
        // reads that state.
        switch (v.getId()) {
            case R.id.aap_monthly:
                binding.aapMonthly.setSelected(true);
                binding.aapYearly.setSelected(false);
                break;
            case R.id.aap_yearly:
                binding.aapYearly.setSelected(true);
                binding.aapMonthly.setSelected(false);
                break;
            case R.id.do_subscribe:
                Feature.FeatureItem item;
                // The plan comes from the selection state; the yearly item is used unless monthly
                // was chosen.
                if (binding.aapYearly.isSelected()) {
                    item = viewModel.getAapYearlySubsItem();
                } else {
                    item = viewModel.getAapMonthSubsItem();
                }
                // Set before buying so that a later retry dialog and the SkuEvent filter refer to
                // this product.
                selectedProduct = item.productName;
                // With neither team feature active the purchase starts at once; otherwise the
                // warning dialog comes first and starts it on OK.
                if (!FeatureViewModel.getInstance().getCurrentFeatures().isTeamActive("business_team")
                        && !FeatureViewModel.getInstance().getCurrentFeatures().isTeamActive("support_team")) {
                    viewModel.purchase(getActivity(), item.productName);
                } else {
                    showStbWarningDialog();
                }
                break;

            case R.id.google_play_sub:
                if (subscriptionUri == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, subscriptionUri);
                // NO_HISTORY keeps the opened activity out of the history stack once the user
                // leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e1) {
                    logger.error("startActivity error :\n", e1);
                    break;
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the product saved under the class's simple name, the same key
        // onSaveInstanceState writes.
        if (savedInstanceState != null && savedInstanceState.containsKey(SubscriptionFragment.class.getSimpleName())) {
            selectedProduct = savedInstanceState.getString(SubscriptionFragment.class.getSimpleName());
        }
        // Scoped to this fragment, so the view model survives configuration changes and is ready
        // before onCreateView calls bindObservers.
        viewModel = new ViewModelProvider(this).get(IapViewModel.class);
    }
}
