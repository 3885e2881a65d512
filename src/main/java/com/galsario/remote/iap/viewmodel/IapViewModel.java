/*
 * Exposes IapManager's results to the UI as LiveData. The view model creates its own IapManager
 * and registers itself as both its info and status listener. It turns each callback into postValue
 * calls, so callbacks may come from any thread while observers receive values on the main thread.
 * Subscription items are available both as LiveData, filled when features are pushed, and through
 * direct getters that read the manager's fields after loadIapInfo.
 */
package com.galsario.remote.iap.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.galsario.remote.iap.PurchaseStatus;
import com.galsario.remote.iap.common.Feature;
import com.galsario.remote.pcp.v2.R;

import model.SkuEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IapViewModel extends AndroidViewModel implements IapManager.IapInfoTaskListener, IapManager.IapStatusListener {
    private final Logger logger = LoggerFactory.getLogger("ST-IAP");
    private final IapManager iapManager;

    private final MutableLiveData<Feature.FeatureItem> aapMonthSubsLiveData = new MutableLiveData<>();
    private final MutableLiveData<Feature.FeatureItem> aapYearlySubsLiveData = new MutableLiveData<>();

    private final MutableLiveData<String> ppMonthPriceLiveData = new MutableLiveData<>();
    private final MutableLiveData<Feature.FeatureItem> ppYearlySubsLiveData = new MutableLiveData<>();

    /**
     * Not final: the setters below swap the instance, and later callbacks post to the new one, so
     * observers of the old instance stop receiving statuses.
     */
    private MutableLiveData<PurchaseStatus> aapStatusLiveData = new MutableLiveData<>();
    private MutableLiveData<PurchaseStatus> ppStatusLiveData = new MutableLiveData<>();

    private final MutableLiveData<SkuEvent> skuEventLiveData = new MutableLiveData<>();

    public IapViewModel(Application application) {
        super(application);
        iapManager = new IapManager(application);
        iapManager.setTaskListener(this);
        iapManager.setStatusListener(this);
    }

    /**
     * Divides the price by 12 and keeps one decimal in the default locale, then appends "/" and
     * the per-month string. For example, 119.99 gives 9.999, which prints as "10.0".
     */
    public static String formatMonthlyPrice(Context context, float price) {
        return String.format("%.1f", price / 12) + "/" + context.getString(R.string.per_month);
    }

    public void stopIap() {
        iapManager.stop();
    }

    public void restorePurchases() {
        iapManager.restorePurchases();
    }

    public void purchase(Activity activity, String productID) {
        iapManager.purchase(activity, productID);
    }

    public void setAapStatusLiveData(MutableLiveData<PurchaseStatus> aapStatusLiveData) {
        this.aapStatusLiveData = aapStatusLiveData;
    }

    public void setPpStatusLiveData(MutableLiveData<PurchaseStatus> ppStatusLiveData) {
        this.ppStatusLiveData = ppStatusLiveData;
    }

    @Override
    public void onIapInfoUpdated(final PurchaseStatus aapStatus, final PurchaseStatus ppStatus) {
        aapStatusLiveData.postValue(aapStatus);
        ppStatusLiveData.postValue(ppStatus);
    }

    @Override
    public void onStatusChanged(int mode, String sku) {
        // postValue keeps only the latest pending value, so two events posted before the main
        // thread runs deliver just the second.
        skuEventLiveData.postValue(new SkuEvent(mode, sku));
    }

    public Feature.FeatureItem getAapMonthSubsItem() {
        return iapManager.getAapMonthSubsItem();
    }

    public MutableLiveData<Feature.FeatureItem> getAapMonthSubsLiveData() {
        return aapMonthSubsLiveData;
    }

    @Override
    public void onFeaturesUpdated(Feature aapFeature, Feature ppFeature) {
        logger.trace("price =" + aapFeature.findMonthlyItem().getFormattedPrice());
        aapMonthSubsLiveData.postValue(aapFeature.findMonthlyItem());
        aapYearlySubsLiveData.postValue(aapFeature.findYearlyItem());

        ppMonthPriceLiveData.postValue(ppFeature.findMonthlyItem().getFormattedPrice());
        ppYearlySubsLiveData.postValue(ppFeature.findYearlyItem());
    }

    public MutableLiveData<PurchaseStatus> getAapStatusLiveData() {
        return aapStatusLiveData;
    }

    public MutableLiveData<Feature.FeatureItem> getAapYearlySubsLiveData() {
        return aapYearlySubsLiveData;
    }

    public Feature.FeatureItem getAapYearlySubsItem() {
        return iapManager.getAapYearlySubsItem();
    }

    public Feature.FeatureItem getPpMonthSubsItem() {
        return iapManager.getPpMonthSubsItem();
    }

    public MutableLiveData<String> getPpMonthPriceLiveData() {
        return ppMonthPriceLiveData;
    }

    public MutableLiveData<PurchaseStatus> getPpStatusLiveData() {
        return ppStatusLiveData;
    }

    public MutableLiveData<Feature.FeatureItem> getPpYearlySubsLiveData() {
        return ppYearlySubsLiveData;
    }

    public Feature.FeatureItem getPpYearlySubsItem() {
        return iapManager.getPpYearlySubsItem();
    }

    public MutableLiveData<SkuEvent> getSkuEventLiveData() {
        return skuEventLiveData;
    }

    /**
     * Must run before the item getters return anything. Statuses arrive through the LiveData, and
     * again when the features task succeeds.
     */
    public void loadIapInfo() {
        iapManager.loadIapInfo();
    }
}
