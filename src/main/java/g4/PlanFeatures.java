/*
 * Builds the feature rows shown for one plan. For each of the five entries in TITLE_IDS, it takes
 * the plan's icon and content IDs from parallel tables and resolves the strings through the
 * context's resources. Each entry becomes one FeatureItem.
 */
package g4;

import android.content.Context;

import com.galsario.remote.pcp.v2.R;

import bean.FeatureItem;

import java.util.ArrayList;

public class PlanFeatures {
    /**
     * The order of these constants matters, because ordinal() picks the row in ICON_IDS and
     * CONTENT_IDS. Adding or reordering a constant needs a matching row in each table.
     */
    public enum PlanType {
        PERSONAL,
        BUSINESS_SOLO,
        BUSINESS_PRO
    }

    /**
     * Rows are indexed by PlanType ordinal. The BUSINESS_SOLO and BUSINESS_PRO rows hold the same
     * drawables.
     */
    private final static int[][] ICON_IDS = {
            {R.drawable.cost_icon_personal, R.drawable.use_icon_prersonal, R.drawable.amount_icon_personal, R.drawable.features_icon_personal, R.drawable.support_icon_personal}
            , {R.drawable.cost_icon_business, R.drawable.use_icon_business, R.drawable.amount_icon_business, R.drawable.features_icon_business, R.drawable.support_icon_business}
            , {R.drawable.cost_icon_business, R.drawable.use_icon_business, R.drawable.amount_icon_business, R.drawable.features_icon_business, R.drawable.support_icon_business}
    }; //icon index is same as the index of TITLE_IDS

    private final static int[] TITLE_IDS = {
            R.string.cost_title,
            R.string.commercial_use_title,
            R.string.device_amount_title,
            R.string.feature_title,
            R.string.support_title,
    };

    private final static int[][] CONTENT_IDS = {
            {R.string.cost_content_personal, R.string.commercial_use_content_personal, R.string.device_amount_content_personal, R.string.feature_content_personal, R.string.support_content_personal}
            , {R.string.cost_content_bus_solo, R.string.commercial_use_content_bus_pro, R.string.device_amount_content_bus_solo, R.string.feature_content_bus_solo, R.string.support_content_bus_solo}
            , {R.string.cost_content_bus_pro, R.string.commercial_use_content_bus_pro, R.string.device_amount_content_bus_pro, R.string.feature_content_bus_pro, R.string.support_content_bus_pro}
    }; //content index is same as the index of TITLE_IDS

    /**
     * Returns a new list with exactly TITLE_IDS.length items, in title order. A null plan throws
     * NullPointerException at the ordinal() call.
     */
    public static ArrayList<FeatureItem> buildFeatures(Context context, PlanType plan) {
        final ArrayList<FeatureItem> features = new ArrayList<>();
        for (int i = 0; i < TITLE_IDS.length; i++) {
            final int iconResId = ICON_IDS[plan.ordinal()][i];
            final String title = context.getResources().getString(TITLE_IDS[i]);
            final String content = context.getResources().getString(CONTENT_IDS[plan.ordinal()][i]);
            // Only the fourth entry (index 3, feature_title) of BUSINESS_PRO is highlighted;
            // BUSINESS_SOLO at i == 3 gets false.
            boolean highlight = (plan == PlanType.BUSINESS_PRO && i == 3);
            features.add(new FeatureItem(iconResId, title, content, highlight));
        }
        return features;
    }
}
