/*
 * Turns entitlement data into display text drawn from Android string resources, and derives a SOS
 * enabled flag and level from the teams a FeatureManager reports. Expiry and status text both
 * switch on FeatureEntitlement.getState; expiry text formats getExpiryDate as yyyy.MM.dd in the US
 * locale and swaps in a days-left message for trials under 30 days. The SOS answers sort the
 * "business_team" into a row and the "support_team" into a column, then read the cell from two
 * lookup tables indexed by enum ordinal. The text methods return null when the resources or the
 * entitlement are null.
 */
package com.galsario.remote.bean.feature;

import com.galsario.remote.pcp.v2.R;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;


public class FeatureTextFormatter {

    /**
     * Fmt. the remaining days for the <code>entitlement</code>
     *
     * @param res         The source {@link Resources} for reading the res. file to format
     *                    result.
     * @param entitlement The <code>entitlement</code> to format. May be <code>null</code>
     * @return The formatted value which represent the remaining days, or <code>null</code>
     * when there are none
     */
    private static String formatRemainingDays(Resources res,
                                              @Nullable FeatureEntitlement entitlement) {
        String result = null;

        if (res != null && entitlement != null) {
            // Uses toRemainingDays, which rounds up, so any positive remainder yields at least 1
            // for the resource format.
            int remaining = toRemainingDays(entitlement.getTimeLeftSeconds());
            if (remaining > 0) {
                result = String.format(res.getString(R.string.feature_days_left), remaining);
            }
        }

        return result;
    }

    /**
     * Convert the seconds to the days, counting a started day as a whole one
     *
     * @return The converted result, zero when no time is left
     */
    private static int toRemainingDays(long seconds) {
        // Zero or negative seconds mean nothing remains, which also covers an absent countdown
        // read through getTimeLeftSeconds.
        if (seconds <= 0) {
            return 0;
        }
        final long SECONDS_ONE_DAY = TimeUnit.DAYS.toSeconds(1);
        // Integer division plus one counts a started day as a whole one: 1 s gives 1, 86,399 s
        // gives 1, and exactly 86,400 s gives 2.
        return (int) (seconds / SECONDS_ONE_DAY) + 1;
    }

    /**
     * Formats the expiry text, with the date as yyyy.MM.dd.
     *
     * @param res         The source {@link Resources} for reading the res. file to format
     *                    result.
     * @param entitlement The <code>entitlement</code> to format. May be <code>null</code>
     * @return The formatted value based on the mode and the day
     */
    public static String formatExpiryText(Resources res,
                                          @Nullable FeatureEntitlement entitlement) {
        String result = null;

        if (res != null && entitlement != null) {
            int state = entitlement.getState();

            DateFormat formatter = new SimpleDateFormat("yyyy.MM.dd", Locale.US);

            // Stays empty when the entitlement has no expiry date, so the label is then followed
            // only by a blank.
            String date = "";
            if (entitlement.getExpiryDate() != null) {
                date = formatter.format(entitlement.getExpiryDate());
            }

            // STATE_NO_EXPIRY has no case here and leaves the result null.
            switch (state) {
                case FeatureEntitlement.STATE_SUBSCRIBED:
                    result = res.getString(R.string.feature_renews_on) + " " + date;
                    break;
                case FeatureEntitlement.STATE_TRIAL:
                    // A trial with fewer than 30 days left shows the days-left text, and a longer
                    // one shows the renewal date like a subscription. getState returns STATE_TRIAL
                    // only for a positive timeLeft, so formatRemainingDays gets at least one day
                    // here.
                    result = isShortTrial(entitlement)
                            ? formatRemainingDays(res, entitlement) : res.getString(R.string.feature_renews_on) + " " + date;
                    break;
                case FeatureEntitlement.STATE_EXPIRED_SUBSCRIPTION:
                case FeatureEntitlement.STATE_EXPIRED_TRIAL:
                    // @formatter:off
                    result = res.getString(R.string.feature_expired_on) + " "  + date;
                    // @formatter:on
                    break;
            }
        }
        return result;
    }

    private enum SosSubscription {
        SOS_SUB_NONE,
        SOS_SUB_FREE,
        SOS_SUB_LITE,
    }


    private enum StbSubscriptionState {
        STB_SUB_SOS_SESSION_EMPTY,
        STB_SUB_NONE,
        STB_SUB_SOS_SESSION_VALID,
    }

    public static final int LEVEL_NONE      = 0;
    public static final int LEVEL_BASIC     = 1;
    public static final int LEVEL_PREMIUM   = 2;

    /**
     * Rows follow StbSubscriptionState and columns follow SosSubscription in declaration order,
     * because lookups use ordinal(), so reordering either enum changes the answers. For example,
     * an active business team with sessions and no active support team reads row 2, column 0,
     * which gives LEVEL_PREMIUM.
     */
    private static final int[][] SOS_LEVEL_TABLE = {
            // @formatter:off
            // state/sos_sub     NONE,     FREE,     LITE
            {     LEVEL_NONE,  LEVEL_BASIC,  LEVEL_BASIC },        // SOS_SESSION_EMPTY
            {     LEVEL_NONE,  LEVEL_BASIC,  LEVEL_BASIC },        // NONE_STATE
            {  LEVEL_PREMIUM, LEVEL_BASIC, LEVEL_BASIC  },        // SOS_SESSION_VALID
            // @formatter:on
    };
    /**
     * Indexed the same way as SOS_LEVEL_TABLE; the same row 2, column 0 case gives false here.
     */
    private static final boolean[][] SOS_ENABLED_TABLE = {
            // @formatter:off
            // state/sos_sub      NONE,     FREE,     LITE
            {      true,      true,          false  },        // SOS_SESSION_EMPTY
            {      true,      true,          false  },        // NONE_STATE
            {      false,     false,         false  },        // SOS_SESSION_VALID
    };

    public static boolean isSosEnabled(@NonNull FeatureManager fm) {
        StbSubscriptionState state = getStbSubscription(fm);
        SosSubscription sub = getSosSubscription(fm);
        return SOS_ENABLED_TABLE[state.ordinal()][sub.ordinal()];
    }

    public static int getSosLevel(@NonNull FeatureManager fm) {
        StbSubscriptionState state = getStbSubscription(fm);
        SosSubscription sub = getSosSubscription(fm);
        return SOS_LEVEL_TABLE[state.ordinal()][sub.ordinal()];
    }

    private static SosSubscription getSosSubscription(@NonNull FeatureManager fm) {
        SosSubscription sosSub = SosSubscription.SOS_SUB_NONE;
        // getTeam is reached only after isTeamActive reports the team active; a non-commercial
        // team maps to the FREE column and any other to LITE.
        if (!fm.isTeamActive("support_team")) {
            return sosSub;
        }

        TeamInfo team = fm.getTeam("support_team");
        if (team.isNonCommercial()) {
            // free tier
            sosSub = SosSubscription.SOS_SUB_FREE;
        } else {
            // lite tier
            sosSub = SosSubscription.SOS_SUB_LITE;
        }

        return sosSub;
    }

    private static StbSubscriptionState getStbSubscription(@NonNull FeatureManager fm) {
        StbSubscriptionState sub;
        // An active business team reaches SOS_SESSION_VALID only when it carries a feature set
        // with a positive session count; a missing feature set or zero sessions gives
        // SOS_SESSION_EMPTY.
        if (!fm.isTeamActive("business_team")) {
            sub = StbSubscriptionState.STB_SUB_NONE;
        } else {
            TeamInfo team = fm.getTeam("business_team");
            FeatureSet featureSet = team.getFeatureSet();
            if (featureSet != null && featureSet.getSosSessions() > 0) {
                sub = StbSubscriptionState.STB_SUB_SOS_SESSION_VALID;
            } else {
                sub = StbSubscriptionState.STB_SUB_SOS_SESSION_EMPTY;
            }
        }
        return sub;
    }


    public static String formatStatusText(Resources res,
                                          @Nullable FeatureEntitlement entitlement) {
        String result = null;

        if (res != null && entitlement != null) {
            // Names every STATE_ constant and falls back to the unavailable text for any other
            // value.
            switch (entitlement.getState()) {
                case FeatureEntitlement.STATE_NO_EXPIRY:
                    result = res.getString(R.string.feature_status_no_expiry);
                    break;
                case FeatureEntitlement.STATE_EXPIRED:
                    result = res.getString(R.string.feature_status_unavailable);
                    break;
                case FeatureEntitlement.STATE_EXPIRED_TRIAL:
                case FeatureEntitlement.STATE_EXPIRED_SUBSCRIPTION:
                    result = res.getString(R.string.feature_status_expired);
                    break;
                case FeatureEntitlement.STATE_SUBSCRIBED:
                case FeatureEntitlement.STATE_TRIAL:
                    result = res.getString(R.string.feature_status_active);
                    break;
                case FeatureEntitlement.STATE_INVALID:
                    result = res.getString(R.string.feature_status_invalid);
                    break;
                default:
                    result = res.getString(R.string.feature_status_unavailable);
                    break;
            }
        }
        return result;
    }

    private static final int EXPIRY_WARNING_DAYS = 30;

    private static boolean isShortTrial(@Nullable FeatureEntitlement entitlement) {
        // True only for a running trial below EXPIRY_WARNING_DAYS, that is under 30 × 86,400 =
        // 2,592,000 seconds; null yields false.
        return entitlement == null ? false :
                (entitlement.getState() == FeatureEntitlement.STATE_TRIAL &&
                        entitlement.getTimeLeftSeconds() < TimeUnit.DAYS.toSeconds(EXPIRY_WARNING_DAYS));
    }
}
