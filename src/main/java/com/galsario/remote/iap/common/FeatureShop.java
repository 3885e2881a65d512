/*
 * Base class for a store of features. The constructor reads the app id, the preferences, the
 * session supplier and the screen size class from the application context, and subclasses then
 * fill the features map. Lookups search every feature for a product name or SKU, and the update
 * methods write store prices into the matching item. A feature's pending state is kept as a
 * boolean in the default preferences under its pending key. Subclasses supply prepare, purchase
 * and the support flags; the account must be set before it is read.
 */
package com.galsario.remote.iap.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.AppComponent;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.iap.common.Feature.FeatureItem;
import com.galsario.remote.utils.AppUtils;
import com.galsario.remote.utils.SystemInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FeatureShop extends PurchaseBase {
    private static final Logger LOGGER = LoggerFactory.getLogger("ST-FeatureShop");

    protected String appId;
    /**
     * HashMap iteration order is unspecified, so when an item appears in several features, the
     * search methods below may return any of them.
     */
    protected HashMap<String, Feature> features;
    protected FeatureShopListener listener;
    
    private final SharedPreferences preferences;
    private String account;
    private final SessionSupplier fulongProvider;
    private final int deviceFlags;

    /**
     * The application context must implement AppComponent, or the casts throw ClassCastException.
     * Subclasses register their features after this constructor has run.
     */
    public FeatureShop(Context context) {
        appId = ((AppComponent) context.getApplicationContext()).getClientId();
        features = new HashMap<String, Feature>();
        preferences = AppUtils.getDefaultPreferences(context);
        fulongProvider = ((AppComponent)context.getApplicationContext()).getDeviceInfo();
        deviceFlags = SystemInfo.getScreenSizeClass(context);
    }

    /**
     * The first argument goes to findItem, which matches product names, not SKU strings. The price
     * is always overwritten; currency and formatted price change only when non-empty, so a
     * formatted string cached earlier stays. Returns null, changing nothing, when no item matches.
     */
    public FeatureItem updateItem(String sku, float price, String currencyCode, String formatPrice) {
        FeatureItem item = findItem(sku);
        if (item != null) {
            item.setPrice(price);
            if (!TextUtils.isEmpty(currencyCode)) {
                item.setCurrency(currencyCode);
            }
            if (!TextUtils.isEmpty(formatPrice)) {
                item.setFormatPrice(formatPrice);
            }
            LOGGER.trace("item:{}", item.toString());
        }
        return item;
    }

    public FeatureItem updatePriceBySku(String sku, float price) {
        FeatureItem item = findItemBySku(sku);
        if (item != null) {
            item.setPrice(price);
        }
        return item;
    }

    /**
     * The account stays null until this is called, and buildPurchaseUrl and ReceiptUploader both
     * read it.
     */
    public void setAccount(String account, @NonNull Context context) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Returns the map's live key set, so removing a name here removes that feature.
     */
    public Set<String> getFeatureNames() {
        return features.keySet();
    }

    /**
     * values() is a live view of the map; the local variable does not copy it.
     */
    public Collection<Feature> getFeatures() {
        //noinspection UnnecessaryLocalVariable
        Collection<Feature> copy = features.values();
        return copy;
    }

    public int getDeviceFlags() {
        return deviceFlags;
    }

    public Feature getFeature(String name) {
        return features.get(name);
    }


    public abstract void prepare();
    
    /**
     * Stops at the first feature, in map order, that holds an item with this product name. Returns
     * null when none does or when productName is empty.
     */
    public Feature findFeatureByProductName(String productName) {
        Feature featureFound = null;
        for (Feature feature : features.values()) {
            Feature.FeatureItem item = feature.findItemByProductName(productName);
            if (item != null) {
                featureFound = feature;
                break;
            }
        }
        return featureFound;
    }

    /**
     * Searches twice: once to find the owning feature and again inside it for the item.
     */
    @Nullable
    public FeatureItem findItem(String productName) {
        Feature feature = findFeatureByProductName(productName);
        return feature != null ? feature.findItemByProductName(productName) : null;
    }

    /**
     * Returns null when no feature has an item with this SKU.
     */
    public FeatureItem findItemBySku(String sku) {
        Feature.FeatureItem featureItem = null;
        for (Feature feature : features.values()) {
            featureItem = feature.findItemBySku(sku);
            if (featureItem != null){
                break;
            }
        }
        return featureItem;
    }

    public Set<String> getAllProductNames() {
        Set<String> productNames = new HashSet<String>();
        for (Feature feature : features.values()) {
            for (FeatureItem item : feature.getItems()) {
                productNames.add(item.productName);
            }
        }
        return productNames;
    }

    /**
     * The SKUs are joined with commas and the trailing comma is cut. For example, items A and B
     * give "A,B," and then "A,B". At least one item must be registered: with none, the end index
     * is -1 and substring throws.
     */
    public String getProductSkuList() {
        StringBuffer buffer = new StringBuffer();
        for (Feature feature : features.values()) {
            for (FeatureItem item : feature.getItems()) {
                buffer.append(item.skuItem.sku + ",");
            }
        }

        return buffer.substring(0, buffer.length() - 1);
    }

    public SessionSupplier getFulongProvider() {
        return fulongProvider;
    }

    public String getAppId() {
        return appId;
    }
    
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onResume() { }


    public static final class PendingKeys {
        public static final String AAP_PENDING_KEY = "SP_KEY_PENDING_AAP";
        public static final String PP1_PENDING_KEY = "SP_KEY_PENDING_PP1";
    }

    /**
     * Reads the preferences fresh from the given context. Returns true only when the feature
     * exists, has a non-empty pending key and that key is stored as true, so features without a
     * key always report false.
     */
    public boolean isFeatureEnabled(Context context, String name) {
        final SharedPreferences preferences = AppUtils.getDefaultPreferences(context);
        Feature rfFeature = getFeature(name);
        return rfFeature != null && !TextUtils.isEmpty(rfFeature.getPrefPendingKey()) &&
                preferences.getBoolean(rfFeature.getPrefPendingKey(), false);
    }

    /**
     * Writes through apply, which returns before the value reaches disk. Nothing is written when
     * the product is unknown or its feature has no pending key.
     */
    public void saveFeatureState(String productName, boolean enabled) {
        Feature rfFeature = findFeatureByProductName(productName);
        if (rfFeature != null && !TextUtils.isEmpty(rfFeature.getPrefPendingKey())) {
            preferences.edit().putBoolean(rfFeature.getPrefPendingKey(), enabled).apply();
        }
    }

    public interface FeatureShopListener {
        void onPurchaseError(String errorMessage);

        void onPurchaseStart();

        void onPurchaseCancel();

        void onPurchaseSuccess(String sku);
    }

    public void setListener(FeatureShopListener listener) {
        this.listener = listener;
    }

    public abstract boolean isSubscriptionSupported();

    public abstract boolean isRestoreSupported();

    public abstract void purchase(Activity activity, String productId);

    /**
     * Each SKU constant is one static SkuItem with public mutable fields, so changing one affects
     * every feature that registered it. The two monthly anywhere items share the same tracking
     * tag.
     */
    public static class Skus {
        protected Skus() {
        }
        public static class PP1Skus {
            public final static Feature.SkuItem PP1_MONTHLY = new Feature.SkuItem("4h0U43RCBAPgt8sdbb3X")
                    .setPeriod(Feature.PeriodType.SUBS_MONTHLY)
                    .setTrackInfo("PP_SUBS_MONTHLY");
            public final static Feature.SkuItem PP1_YEARLY = new Feature.SkuItem("HFDPjQC8BxQyeRFMp3j0")
                    .setPeriod(Feature.PeriodType.SUBS_YEARLY)
                    .setTrackInfo("PP_SUBS_YEARLY");
        }

        public static class AnywhereAccessSkus {
            public final static Feature.SkuItem ANYWHERE_MONTHLY = new Feature.SkuItem("nhYRCpgxVFMLsXOAPa2T")
                    .setPeriod(Feature.PeriodType.SUBS_MONTHLY)
                    .setTrackInfo("ANYWHERE_ACCESS_SUBS_MONTHLY");

            public final static Feature.SkuItem ANYWHERE_MONTHLY_ALT = new Feature.SkuItem("sRYRCpgxVGMKsSoDPa5R")
                    .setPeriod(Feature.PeriodType.SUBS_MONTHLY)
                    .setTrackInfo("ANYWHERE_ACCESS_SUBS_MONTHLY");

            public final static Feature.SkuItem ANYWHERE_YEARLY = new Feature.SkuItem("3YpdqnyoXKYAdrTOVSMB")
                    .setPeriod(Feature.PeriodType.SUBS_YEARLY)
                    .setTrackInfo("ANYWHERE_ACCESS_SUBS_YEARLY");
        }
    }
}
