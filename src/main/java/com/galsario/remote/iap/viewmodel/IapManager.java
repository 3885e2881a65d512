/*
 * Tracks purchase state for two shop features, coded "anywhere_access" and "xpad", by combining
 * the app's feature shop client with a server-side features task. loadIapInfo starts a
 * FeaturesTask and copies each feature and its monthly and yearly items from the shop into fields.
 * It then reports statuses that resolveStatus derives from the entitlements FeatureViewModel
 * currently holds. When the task finishes with result code 2, its JSON is applied to
 * FeatureViewModel and the statuses are reported again. Purchase outcomes from the shop reach the
 * status listener, and a cancelled purchase triggers a new fetch; stop cancels the task held in
 * currentTask.
 */
package com.galsario.remote.iap.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galsario.fulong.json.FulongFeaturesJson;
import com.galsario.fulong.task.FeaturesTask;
import com.galsario.fulong.task.FulongTask;
import com.galsario.remote.AccountItem;
import com.galsario.remote.AppComponent;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.bean.feature.FeatureEntitlement;
import com.galsario.remote.bean.feature.FeatureTextFormatter;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.iap.PurchaseStatus;
import com.galsario.remote.iap.common.Feature;
import com.galsario.remote.iap.common.FeatureShop;
import com.galsario.remote.pcp.v2.R;

import bean.FeatureItem;
import g4.PlanFeatures;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IapManager {
    private final Logger logger = LoggerFactory.getLogger("ST-IAP");
    private IapInfoTaskListener taskListener;
    private IapStatusListener statusListener;
    /**
     * Holds the latest FeaturesTask; fetchIapInfo cancels it before replacing it, and stop cancels
     * it without clearing the field.
     */
    private FulongTask currentTask = null;

    private final Context context;
    private final FeatureShop featureShop;
    private final SessionSupplier provider;

    /**
     * Registered on the shop in the constructor. Error and success are forwarded with MODE_FAILED
     * or MODE_SUCCESS only when a status listener is set, and the start callback does nothing.
     */
    private final FeatureShop.FeatureShopListener skuListener = new FeatureShop.FeatureShopListener() {

        @Override
        public void onPurchaseError(String sku) {
            if (statusListener != null) {
                statusListener.onStatusChanged(IapStatusListener.MODE_FAILED, sku);
            }
        }

        @Override
        public void onPurchaseStart() {

        }

        @Override
        public void onPurchaseCancel() {
            // Starts a fresh features task, so statuses are resolved and reported again once it
            // ends with code 2.
            fetchIapInfo();
        }

        @Override
        public void onPurchaseSuccess(String sku) {
            if (statusListener != null) {
                statusListener.onStatusChanged(IapStatusListener.MODE_SUCCESS, sku);
            }
        }
    };

    private Feature aapFeature;
    private Feature ppFeature;

    private Feature.FeatureItem aapMonthSubsItem;
    private Feature.FeatureItem aapYearlySubsItem;

    private Feature.FeatureItem ppMonthSubsItem;
    private Feature.FeatureItem ppYearlySubsItem;


    /**
     * The application context must implement both RemoteApp and AppComponent, otherwise the casts
     * throw ClassCastException. The session supplier is only read later, in fetchIapInfo, each
     * time a task is built.
     */
    public IapManager(@NonNull Context context) {
        this.context = context;
        provider = ((RemoteApp) context.getApplicationContext()).getDeviceInfo();
        featureShop = ((AppComponent) context.getApplicationContext()).getIapClient();
        featureShop.setListener(skuListener);
        // The purchase page is opened for the signed-in account (its address is the host field).
        AccountItem account = ((AppComponent) context.getApplicationContext()).getAccount();
        if (account != null) {
            featureShop.setAccount(account.host, context);
        }
    }

    /**
     * Ignores every callback except a finished FeaturesTask with result code 2; other codes are
     * only traced, so listeners keep the statuses from the previous report.
     */
    private final FulongTask.TaskListener taskCallback = new FulongTask.TaskListener() {
        @Override
        public void onTaskFinished(FulongTask task, int resultCode, boolean isFinished) {
            logger.trace("FulongTask:{}, resultCode:{}", task, resultCode);
            if (isFinished && resultCode == 2 && task instanceof FeaturesTask) {
                handleFeaturesTask(task);
            }
        }
    };

    /**
     * Maps a feature code to a PurchaseStatus using the entitlement held by FeatureViewModel.
     * States 0 and 1 give code 1 with both texts, and states 2 and 3 give code 0 only for
     * purchasable features. A purchasable feature that isProcessing reports gives code 3 with the
     * in-processing string and no expiry time. Everything else returns null, including a missing
     * entitlement. Example: state 2, purchasable, isProcessing false gives PurchaseStatus(0,
     * expiryText, expiryTimeText); the same state when not purchasable reaches the break and
     * returns null.
     */
    private PurchaseStatus resolveStatus(String code) {
        FeatureEntitlement feature = FeatureViewModel.getInstance().getCurrentFeatures().getFeature(code);
        if (feature != null) {
            final int status = feature.getState();
            final boolean isPurchasable = feature.isPurchasable();
            final String expiryText = FeatureTextFormatter.formatStatusText(context.getResources(), feature);
            final String expiryTimeText = FeatureTextFormatter.formatExpiryText(context.getResources(), feature);

            switch (status) {
                case 0:
                case 1:
                    if (isPurchasable) {
                        if (isProcessing(context, code))
                            return new PurchaseStatus(3, context.getResources().getString(R.string.iap_in_processing), null);
                        return new PurchaseStatus(1, expiryText, expiryTimeText);
                    } else {
                        return new PurchaseStatus(1, expiryText, expiryTimeText);
                    }

                case 2:
                case 3:
                    if (isPurchasable) {
                        if (isProcessing(context, code))
                            return new PurchaseStatus(3, context.getResources().getString(R.string.iap_in_processing), null);
                        return new PurchaseStatus(0, expiryText, expiryTimeText);
                    }
                    break;
                // State -1 never yields a status; a purchasable entitlement in this state is only
                // logged as a warning.
                case -1:
                    if (isPurchasable) {
                        logger.warn("Should not enter here <ST_PERMANENT> ");
                    }
                    break;
            }
        }
        return null;
    }

    /**
     * Requires the shop to return a non-null Feature for both codes, since the items are read from
     * them directly; the getters stay null until this runs from loadIapInfo.
     */
    private void initFeatures() {
        Feature aapFeatureNew = featureShop.getFeature("anywhere_access");
        Feature ppFeatureNew = featureShop.getFeature("xpad");

        setAapFeature(aapFeatureNew);
        setPpFeature(ppFeatureNew);

        setAapMonthSubsItem(aapFeatureNew.findMonthlyItem());
        setAapYearlySubsItem(aapFeatureNew.findYearlyItem());

        setPpMonthSubsItem(ppFeatureNew.findMonthlyItem());
        setPpYearlySubsItem(ppFeatureNew.findYearlyItem());
    }

    /**
     * Cancels without clearing currentTask, so a later fetchIapInfo calls cancel on the same task
     * again before replacing it.
     */
    private void cancelTask() {
        logger.trace("+");
        if (null != currentTask) {
            currentTask.cancel();
        }
        logger.trace("-");
    }

    /**
     * Passes the feature code straight to the shop's isFeatureEnabled; a true result is what
     * resolveStatus turns into status code 3.
     */
    private boolean isProcessing(Context context, String sku) {
        return featureShop.isFeatureEnabled(context, sku);
    }

    /**
     * A null or empty sku does nothing. An IllegalStateException from the shop is caught and
     * dropped, so the caller never sees it.
     */
    public void purchase(Activity activity, String sku) {
        if (TextUtils.isEmpty(sku)) return;
        try {
            featureShop.purchase(activity, sku);
        } catch (IllegalStateException inPurchasing) {
            // ignored
        }
    }

    /**
     * The result code is checked again here, matching taskCallback. The JSON is applied to
     * FeatureViewModel even when null, but the listener is told only when the features list is
     * present. The statuses then come from resolveStatus over the updated entitlements, and
     * taskListener must already be set.
     */
    private void handleFeaturesTask(final FulongTask task) {
        logger.trace("");
        if ((null != task) && (task.getResultCode() == 2)) {
            final FulongFeaturesJson features = ((FeaturesTask) task).getFeatures();

            FeatureViewModel.getInstance().applyJson(features);
            if (null != features && null != features.getFeatures()) {
                taskListener.onIapInfoUpdated(resolveStatus(getAapFeature().getName()), resolveStatus(getPpFeature().getName()));
            }
        }
    }

    /**
     * Builds the plan list for the given type on each call; nothing is cached here.
     */
    public ArrayList<FeatureItem> getPlans(PlanFeatures.PlanType planType) {
        return PlanFeatures.buildFeatures(context, planType);
    }

    public Feature getAapFeature() {
        return aapFeature;
    }

    public Feature.FeatureItem getAapMonthSubsItem() {
        return aapMonthSubsItem;
    }

    public Feature.FeatureItem getAapYearlySubsItem() {
        return aapYearlySubsItem;
    }

    /**
     * The previous task is cancelled before a new one is built with the supplier's current
     * session. The listener is attached before start so the finish callback has a target.
     */
    public void fetchIapInfo() {
        logger.trace("+");
        if (null != currentTask) {
            currentTask.cancel();
        }
        currentTask = new FeaturesTask(provider.get());
        currentTask.setListener(taskCallback);
        currentTask.start();
        logger.trace("-");
    }

    public Feature getPpFeature() {
        return ppFeature;
    }

    public Feature.FeatureItem getPpMonthSubsItem() {
        return ppMonthSubsItem;
    }

    public Feature.FeatureItem getPpYearlySubsItem() {
        return ppYearlySubsItem;
    }

    /**
     * Order matters: initFeatures must run before the final report, because resolveStatus is
     * called with the names of the features it stores. Features are pushed only when the shop
     * supports both restore and subscriptions, whereas statuses are always pushed, taken from
     * FeatureViewModel's current entitlements. The fetch started first reports again once it ends
     * with code 2. taskListener must be set beforehand.
     */
    public void loadIapInfo() {
        logger.trace("");
        fetchIapInfo();
        initFeatures();

        if (featureShop.isRestoreSupported() && featureShop.isSubscriptionSupported()) {
            taskListener.onFeaturesUpdated(featureShop.getFeature("anywhere_access"), featureShop.getFeature("xpad"));
        }
        taskListener.onIapInfoUpdated(resolveStatus(getAapFeature().getName()), resolveStatus(getPpFeature().getName()));
    }

    /**
     * Receives the statuses of both features together, either of which may be null, and the shop's
     * Feature objects when the shop supports restore and subscriptions.
     */
    public interface IapInfoTaskListener {
        void onIapInfoUpdated(PurchaseStatus aapStatus, PurchaseStatus ppStatus);

        void onFeaturesUpdated(Feature aapFeature, Feature ppFeature);
    }

    public void setAapFeature(Feature aapFeature) {
        this.aapFeature = aapFeature;
    }

    public void setAapMonthSubsItem(Feature.FeatureItem aapMonthSubsItem) {
        this.aapMonthSubsItem = aapMonthSubsItem;
    }

    public void setAapYearlySubsItem(Feature.FeatureItem aapYearlySubsItem) {
        this.aapYearlySubsItem = aapYearlySubsItem;
    }

    public void setTaskListener(IapInfoTaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public void setPpFeature(Feature ppFeature) {
        this.ppFeature = ppFeature;
    }

    public void setPpMonthSubsItem(Feature.FeatureItem ppMonthSubsItem) {
        this.ppMonthSubsItem = ppMonthSubsItem;
    }

    public void setPpYearlySubsItem(Feature.FeatureItem ppYearlySubsItem) {
        this.ppYearlySubsItem = ppYearlySubsItem;
    }

    public void stop() {
        logger.trace("");
        cancelTask();
    }

    /**
     * Restoring is done by calling the shop's onResume; no status is reported from here directly.
     */
    public void restorePurchases() {
        logger.trace("");
        featureShop.onResume();
    }

    public interface IapStatusListener {

        /**
         * none
         */
        int MODE_NONE = 0;

        /**
         * iap action callbacks
         */
        int MODE_SUCCESS = 1;
        int MODE_PENDING = 2;
        int MODE_FAILED = 3;

        /**
         * Equals the number of modes above, 0 through 3.
         */
        int MODE_COUNT = 4;

        @interface StatusMode {
        }

        /**
         * @param mode {@link StatusMode}
         * @param sku  product sku
         */
        void onStatusChanged(@StatusMode int mode, String sku);
    }

    /**
     * Replaces any previous listener; null turns off error and success forwarding, since
     * skuListener checks for it.
     */
    public void setStatusListener(IapStatusListener listener) {
        statusListener = listener;
    }
}
