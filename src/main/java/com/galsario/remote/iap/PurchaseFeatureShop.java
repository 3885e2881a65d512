/*
 * Sells two subscription features, anywhere_access and xpad, by opening a purchase page in the
 * browser rather than through an in-app store. The constructor registers each feature's product
 * ids with their shared SKU items in the inherited features map. buildPurchaseUrl and purchase
 * need the account, so setAccount on the base class must be called before purchase. Subscriptions
 * are reported as supported and restore as not supported.
 */
package com.galsario.remote.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.galsario.remote.iap.common.Feature;
import com.galsario.remote.iap.common.FeatureShop;
import com.galsario.remote.utils.ViewUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PurchaseFeatureShop extends FeatureShop {
    private static final Logger LOGGER3 = LoggerFactory.getLogger("ST-FeatureShop");

    static final String PRODUCTION_URL = "https://my.vendor.example";
    static final String QA_URL = "https://be-qa.vendor.example";

    /************************************
     *
     *      INITIALIZATION
     *
     ************************************/
    public PurchaseFeatureShop(Context context) {
        super(context);
        // Registration runs after super(context) has created the features map, so lookups work as
        // soon as the constructor returns.
        registerFeatures(context);
    }

    private void registerFeatures(Context context) {
        Feature aap = new Feature("anywhere_access");
        // Both features use the one-argument Feature constructor, so they have no pending key, and
        // saveFeatureState and isFeatureEnabled have no effect on them.
        aap.addItem(ProductIds.AnywhereAccessIds.AAP_RECURRING_MONTHLY, Skus.AnywhereAccessSkus.ANYWHERE_MONTHLY_ALT);
        // findMonthlyItem and findYearlyItem choose between these two items by the SKU item's
        // period, not by the product id.
        aap.addItem(ProductIds.AnywhereAccessIds.AAP_RECURRING_YEARLY, Skus.AnywhereAccessSkus.ANYWHERE_YEARLY);
        features.put("anywhere_access", aap);

        Feature pp1 = new Feature("xpad");
        // On phones the xpad feature stays in the map but is flagged disabled; it is enabled only
        // where ViewUtils.isTablet reports a tablet.
        pp1.setDisable(!ViewUtils.isTablet(context));
        pp1.addItem(ProductIds.PP1Ids.PP1_MONTHLY, Skus.PP1Skus.PP1_MONTHLY);
        pp1.addItem(ProductIds.PP1Ids.PP1_YEARLY, Skus.PP1Skus.PP1_YEARLY);
        features.put("xpad", pp1);
    }

	@Override
    public void prepare() {
        // do nothing
    }

    static class ProductIds {

        public static class AnywhereAccessIds {
            static final String AAP_RECURRING_MONTHLY = "aap.recurring.monthly";
            static final String AAP_RECURRING_YEARLY = "aap.recurring.yearly";
            static final String ANYWHERE_MONTHLY = "anywhereaccess.monthly";
            static final String ANYWHERE_YEARLY = "anywhereaccess.yearly";
        }

        public static class CsgIds {
            static final String CSG_RECURRING_MONTHLY = "csg.recurring.monthly";
            static final String CSG_RECURRING_YEARLY = "csg.recurring.yearly";
            static final String CSG_ONE_MONTH = "csg.one_month";
            static final String CSG_ONE_YEAR = "csg.one_year";
        }

        public static class PP1Ids {
            static final String PP1_MONTHLY = "pp1.recurring.monthly";
            static final String PP1_YEARLY = "pp1.recurring.yearly";
        }
    }

    public String buildPurchaseUrl(String productName) {
        String account = getAccount();
        String url = getBaseUrl();
        // With NO_WRAP the encoding has no line breaks. For example, account "ab" gives the bytes
        // 0x61 0x62, which encode to "YWI=", so the result is PRODUCTION_URL followed by
        // "/purchase?account=YWI=". A null account throws here.
        String accountEncode = Base64.encodeToString(account.getBytes(), Base64.NO_WRAP);
        StringBuffer buffer = new StringBuffer(url);
        buffer.append("/purchase?account=").append(accountEncode);
        LOGGER3.trace("name:{}, url:{}", productName, buffer.toString());
        return buffer.toString();
    }

    private String getBaseUrl() {
        return PurchaseFeatureShop.PRODUCTION_URL;
    }

	@Override
    public boolean isSubscriptionSupported() {
        return true;
    }

	@Override
    public boolean isRestoreSupported() {
        return false;
    }

	@Override
    public void purchase(Activity activity, String productId) {
        Intent browse = new Intent();
        browse.setAction(Intent.ACTION_VIEW);
        // The page is opened with ACTION_VIEW; if no app can view the URI, startActivity throws
        // ActivityNotFoundException.
        browse.setData(Uri.parse(buildPurchaseUrl(productId)));
        browse.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(browse);
    }
}
