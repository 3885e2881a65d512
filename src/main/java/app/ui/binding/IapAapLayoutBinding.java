/*
 * Wraps one inflated iap_aap_layout tree, whose root is a NestedScrollView, and keeps a final
 * reference to each of its twenty named child views. Both inflate methods inflate the layout and
 * then pass the tree to bind, which callers may also call directly on a tree they inflated
 * themselves. bind checks the views one at a time in a fixed order and builds the instance only
 * once every required view is present. The single optional view is the only field a caller must
 * check for null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class IapAapLayoutBinding implements ViewBinding {

    /**
     * The root of the layout.
     */
    @NonNull
    private final NestedScrollView root;

    @NonNull
    public final TextView aapDescriptionView;

    @NonNull
    public final ImageView aapIcon;

    @NonNull
    public final TextView aapLearnMore;

    @NonNull
    public final LinearLayout aapMonthly;

    @NonNull
    public final TextView aapMonthlyPrice;

    /**
     * Unlike the other nineteen public view fields, this one can be null, because bind does not
     * require it. Code that reads it must check for null first.
     */
    @Nullable
    public final TextView aapMonthlyPriceEmpty;

    @NonNull
    public final TextView aapSubTitle;

    @NonNull
    public final TextView aapTitle;

    @NonNull
    public final LinearLayout aapYearly;

    @NonNull
    public final TextView aapYearlyPrice;

    @NonNull
    public final TextView aapYearlyPricePerMonth;

    @NonNull
    public final Button doSubscribe;

    @NonNull
    public final TextView expiredDate;

    @NonNull
    public final TextView expiredHintView;

    @NonNull
    public final TextView googlePlaySub;

    @NonNull
    public final LinearLayout iapProductLayout;

    @NonNull
    public final ImageView subscribedImage;

    @NonNull
    public final LinearLayout subscribedInfoLayout;

    @NonNull
    public final TextView subscribedStatus;

    @NonNull
    public final TextView upsellTopBanner;

    /**
     * Private, so the only way to get an instance is through bind, which has already checked every
     * non-null argument.
     */
    private IapAapLayoutBinding(@NonNull NestedScrollView root,
            @NonNull TextView aapDescriptionView,
            @NonNull ImageView aapIcon,
            @NonNull TextView aapLearnMore,
            @NonNull LinearLayout aapMonthly,
            @NonNull TextView aapMonthlyPrice,
            @Nullable TextView aapMonthlyPriceEmpty,
            @NonNull TextView aapSubTitle,
            @NonNull TextView aapTitle,
            @NonNull LinearLayout aapYearly,
            @NonNull TextView aapYearlyPrice,
            @NonNull TextView aapYearlyPricePerMonth,
            @NonNull Button doSubscribe,
            @NonNull TextView expiredDate,
            @NonNull TextView expiredHintView,
            @NonNull TextView googlePlaySub,
            @NonNull LinearLayout iapProductLayout,
            @NonNull ImageView subscribedImage,
            @NonNull LinearLayout subscribedInfoLayout,
            @NonNull TextView subscribedStatus,
            @NonNull TextView upsellTopBanner) {
        this.root = root;
        this.aapDescriptionView = aapDescriptionView;
        this.aapIcon = aapIcon;
        this.aapLearnMore = aapLearnMore;
        this.aapMonthly = aapMonthly;
        this.aapMonthlyPrice = aapMonthlyPrice;
        this.aapMonthlyPriceEmpty = aapMonthlyPriceEmpty;
        this.aapSubTitle = aapSubTitle;
        this.aapTitle = aapTitle;
        this.aapYearly = aapYearly;
        this.aapYearlyPrice = aapYearlyPrice;
        this.aapYearlyPricePerMonth = aapYearlyPricePerMonth;
        this.doSubscribe = doSubscribe;
        this.expiredDate = expiredDate;
        this.expiredHintView = expiredHintView;
        this.googlePlaySub = googlePlaySub;
        this.iapProductLayout = iapProductLayout;
        this.subscribedImage = subscribedImage;
        this.subscribedInfoLayout = subscribedInfoLayout;
        this.subscribedStatus = subscribedStatus;
        this.upsellTopBanner = upsellTopBanner;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return root;
    }

    @NonNull
    public static IapAapLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for a tree with no parent: no layout params are taken from a parent and nothing
        // is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IapAapLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, and the view is added by hand only when asked. This keeps
        // bind working on the inflated layout root itself, and an attachToParent of true with a
        // null parent throws at addView.
        View root = inflater.inflate(R.layout.iap_aap_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IapAapLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            // The order of these lookups decides which id is reported. If both aap_monthly and
            // aap_title are missing, aap_monthly is checked first, so the exception names it.
            id = R.id.aap_description_view;
            TextView aapDescriptionView = ViewBindings.findChildViewById(rootView, id);
            if (aapDescriptionView == null) {
                break missingId;
            }

            id = R.id.aap_icon;
            ImageView aapIcon = ViewBindings.findChildViewById(rootView, id);
            if (aapIcon == null) {
                break missingId;
            }

            id = R.id.aap_learn_more;
            TextView aapLearnMore = ViewBindings.findChildViewById(rootView, id);
            if (aapLearnMore == null) {
                break missingId;
            }

            id = R.id.aap_monthly;
            LinearLayout aapMonthly = ViewBindings.findChildViewById(rootView, id);
            if (aapMonthly == null) {
                break missingId;
            }

            id = R.id.aap_monthly_price;
            TextView aapMonthlyPrice = ViewBindings.findChildViewById(rootView, id);
            if (aapMonthlyPrice == null) {
                break missingId;
            }

            // Optional view: may be absent in some layout variants.
            id = R.id.aap_monthly_price_empty;
            // There is no null check here, so an absent view leaves this null and the lookups go
            // on. The next step overwrites id, so this view can never be the one the exception
            // names.
            TextView aapMonthlyPriceEmpty = ViewBindings.findChildViewById(rootView, id);

            id = R.id.aap_sub_title;
            TextView aapSubTitle = ViewBindings.findChildViewById(rootView, id);
            if (aapSubTitle == null) {
                break missingId;
            }

            id = R.id.aap_title;
            TextView aapTitle = ViewBindings.findChildViewById(rootView, id);
            if (aapTitle == null) {
                break missingId;
            }

            id = R.id.aap_yearly;
            LinearLayout aapYearly = ViewBindings.findChildViewById(rootView, id);
            if (aapYearly == null) {
                break missingId;
            }

            id = R.id.aap_yearly_price;
            TextView aapYearlyPrice = ViewBindings.findChildViewById(rootView, id);
            if (aapYearlyPrice == null) {
                break missingId;
            }

            id = R.id.aap_yearly_price_per_month;
            TextView aapYearlyPricePerMonth = ViewBindings.findChildViewById(rootView, id);
            if (aapYearlyPricePerMonth == null) {
                break missingId;
            }

            id = R.id.do_subscribe;
            Button doSubscribe = ViewBindings.findChildViewById(rootView, id);
            if (doSubscribe == null) {
                break missingId;
            }

            id = R.id.expired_date;
            TextView expiredDate = ViewBindings.findChildViewById(rootView, id);
            if (expiredDate == null) {
                break missingId;
            }

            id = R.id.expired_hint_view;
            TextView expiredHintView = ViewBindings.findChildViewById(rootView, id);
            if (expiredHintView == null) {
                break missingId;
            }

            id = R.id.google_play_sub;
            TextView googlePlaySub = ViewBindings.findChildViewById(rootView, id);
            if (googlePlaySub == null) {
                break missingId;
            }

            id = R.id.iap_product_layout;
            LinearLayout iapProductLayout = ViewBindings.findChildViewById(rootView, id);
            if (iapProductLayout == null) {
                break missingId;
            }

            id = R.id.subscribed_image;
            ImageView subscribedImage = ViewBindings.findChildViewById(rootView, id);
            if (subscribedImage == null) {
                break missingId;
            }

            id = R.id.subscribed_info_layout;
            LinearLayout subscribedInfoLayout = ViewBindings.findChildViewById(rootView, id);
            if (subscribedInfoLayout == null) {
                break missingId;
            }

            id = R.id.subscribed_status;
            TextView subscribedStatus = ViewBindings.findChildViewById(rootView, id);
            if (subscribedStatus == null) {
                break missingId;
            }

            id = R.id.upsell_top_banner;
            TextView upsellTopBanner = ViewBindings.findChildViewById(rootView, id);
            if (upsellTopBanner == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the tree passed to bind has a different root
            // type, even when all the children were found.
            return new IapAapLayoutBinding((NestedScrollView) rootView, aapDescriptionView,
                    aapIcon, aapLearnMore, aapMonthly, aapMonthlyPrice, aapMonthlyPriceEmpty,
                    aapSubTitle, aapTitle, aapYearly, aapYearlyPrice, aapYearlyPricePerMonth,
                    doSubscribe, expiredDate, expiredHintView, googlePlaySub, iapProductLayout,
                    subscribedImage, subscribedInfoLayout, subscribedStatus, upsellTopBanner);
        }
        // Reached only through a break, with id still set to the first required view that was not
        // found. getResourceName turns it into the full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
