/*
 * Holds one product entitlement, either read from JSON by Gson field names or built through
 * chained setters, and turns its seconds-left countdown into an expiry date, an active flag and a
 * state code. setTimeLeft stamps startTime with the current wall-clock time, so the expiry date
 * comes from the pair startTime and timeLeft; a null timeLeft means no expiry at all. getState and
 * isKind both read kind, so kind must be set before either is called. The string constants are
 * limited by source-only StringDef annotations, and the formatter switches over the int STATE_
 * constants.
 */
package com.galsario.remote.bean.feature;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.galsario.remote.utils.ObjectUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import com.google.gson.annotations.SerializedName;

public class FeatureEntitlement {

    // @formatter:off
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            PRODUCT_TP,
            PRODUCT_ANYWHERE_ACCESS,
            PRODUCT_XPAD,
            PRODUCT_CLASSROOM,
            PRODUCT_SOS,
            PRODUCT_FREEMIUM
    })
    @interface FeatureFlag {
    }

    public static final String PRODUCT_TP = "tp";
    public static final String PRODUCT_ANYWHERE_ACCESS = "anywhere_access";
    public static final String PRODUCT_XPAD = "xpad";
    public static final String PRODUCT_CLASSROOM = "classroom";
    public static final String PRODUCT_SOS = "sos";
    public static final String PRODUCT_FREEMIUM = "galsario_freemium";

    @SuppressWarnings("unused")
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            // Allowed values for kind as passed to isKind; getState only tells SOURCE_SUBSCRIPTION
            // apart from everything else.
            SOURCE_PURCHASE,
            SOURCE_SUBSCRIPTION,
            SOURCE_TRIAL,
            SOURCE_AUTO_UPGRADED,
            SOURCE_AUTO_RENEW,
            SOURCE_GIVEN
    })
    @interface TeamFlag {
    }

    public static final String PRODUCT_QUIC = "quic";

    public static final String SOURCE_PURCHASE      = "purchase";
    public static final String SOURCE_SUBSCRIPTION  = "subscription";
    public static final String SOURCE_TRIAL         = "trial";
    public static final String SOURCE_AUTO_UPGRADED = "auto_upgraded";
    public static final String SOURCE_AUTO_RENEW    = "auto-renew";
    public static final String SOURCE_GIVEN         = "given";

    /**
     * Of the negative codes, getState itself only yields STATE_NO_EXPIRY; the formatter also maps
     * STATE_EXPIRED and STATE_INVALID.
     */
    public static final int STATE_INVALID   = -3;
    public static final int STATE_EXPIRED   = -2;
    public static final int STATE_NO_EXPIRY = -1;
    public static final int STATE_SUBSCRIBED    = 0;
    public static final int STATE_TRIAL         = 1;
    public static final int STATE_EXPIRED_SUBSCRIPTION = 2;

    public static final int STATE_EXPIRED_TRIAL = 3;
    // @formatter:on

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            "code",
            "kind",
            "renew_at",
            "time_left",
            "purchasable",
            "candidate",
            "capacity",
    })
    public @interface JsonKey {
    }

    @SerializedName("code")
    private final String code;

    /**
     * Wall-clock milliseconds at which timeLeft was last set through setTimeLeft; getExpiryDate
     * adds timeLeft to it, and it takes part in equals and hashCode.
     */
    private long startTime;

    @SerializedName("kind")
    private String kind;

    /**
     * Time left since last record. In seconds.
     */
    @SerializedName("time_left")
    private Long timeLeft;

    @SerializedName("renew_at")
    private String renewAt;


    /**
     * Stays true when the JSON omits the key or setPurchasable receives null.
     */
    @SerializedName("purchasable")
    private boolean purchasable = true;

    @SerializedName("capacity")
    private Integer capacity;

    @SerializedName("candidate")
    private boolean candidate;

    public FeatureEntitlement(@NonNull String code) {
        this.code = code;
    }

    public Date getExpiryDate() {
        // Converts the seconds to milliseconds and adds them to startTime: for example, startTime
        // 1,000,000 ms and timeLeft 86,400 s give 1,000,000 + 86,400,000 = 87,400,000 ms.
        if (timeLeft != null) {
            return new Date(startTime + TimeUnit.SECONDS.toMillis(timeLeft));
        }
        return null;
    }

    public String getKind() {
        return kind;
    }

    public String getCode() {
        return code;
    }

    public String getRenewAt() {
        return renewAt;
    }

    public int getState() {
        // The sign of timeLeft picks running or expired, and kind picks subscription or trial:
        // timeLeft 0 with kind "subscription" gives STATE_EXPIRED_SUBSCRIPTION, while a positive
        // timeLeft with kind "purchase" gives STATE_TRIAL, because only subscription is tested.
        if (timeLeft != null) {
            if (timeLeft > 0) {
                return isKind(SOURCE_SUBSCRIPTION) ? STATE_SUBSCRIBED : STATE_TRIAL;
            } else {
                return isKind(SOURCE_SUBSCRIPTION) ? STATE_EXPIRED_SUBSCRIPTION : STATE_EXPIRED_TRIAL;
            }
        } else {
            return STATE_NO_EXPIRY;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FeatureEntitlement that = (FeatureEntitlement) o;
        // Compares the same eight fields that hashCode hashes, startTime included, so two
        // entitlements with identical JSON data but set at different moments are unequal.
        return purchasable == that.purchasable &&
                candidate == that.candidate &&
                startTime == that.startTime &&
                ObjectUtils.equals(code, that.code) &&
                ObjectUtils.equals(kind, that.kind) &&
                ObjectUtils.equals(timeLeft, that.timeLeft) &&
                ObjectUtils.equals(renewAt, that.renewAt) &&
                ObjectUtils.equals(capacity, that.capacity);
    }

    public Long getTimeLeft() {
        return timeLeft;
    }

    public long getTimeLeftSeconds() {
        // Treats a missing countdown as zero seconds, which the formatter reads as no days left.
        return timeLeft != null ? timeLeft : 0;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(code, kind, timeLeft, renewAt, purchasable, capacity, candidate,
                startTime);
    }

    public boolean isCandidate() {
        return candidate;
    }

    public boolean isKind(@Nullable @TeamFlag String kind) {
        // this.kind is dereferenced, so it must be non-null; the match ignores case, and a null
        // argument yields false.
        return this.kind.equalsIgnoreCase(kind);
    }

    public boolean isPurchasable() {
        return purchasable;
    }

    public boolean isActive() {
        // Active unless a countdown exists and has reached zero or below, which agrees with
        // getState mapping null to STATE_NO_EXPIRY.
        return timeLeft == null || timeLeft > 0;
    }

    public FeatureEntitlement setCandidate(boolean candidate) {
        this.candidate = candidate;
        return this;
    }

    public FeatureEntitlement setCapacity(Integer capacity) {
        this.capacity = capacity;
        return this;
    }

    public FeatureEntitlement setKind(String kind) {
        this.kind = kind;
        return this;
    }

    public FeatureEntitlement setPurchasable(Boolean purchasable) {
        // A null argument leaves the earlier value, so the true default survives.
        if (purchasable != null) {
            this.purchasable = purchasable;
        }
        return this;
    }

    public FeatureEntitlement setRenewAt(String renewAt) {
        this.renewAt = renewAt;
        return this;
    }

    public FeatureEntitlement setTimeLeft(Long timeLeft) {
        this.timeLeft = timeLeft;
        // Every new countdown restarts from the current time, which keeps the countdown and its
        // base in step.
        this.startTime = System.currentTimeMillis();
        return this;
    }
}
