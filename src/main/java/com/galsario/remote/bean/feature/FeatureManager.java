/*
 * Holds a user's feature entitlements, keyed by code, and team records, keyed by team key, in two
 * concurrent maps, and answers entitlement, plan and permission questions from them. Callers fill
 * the maps with setFeatures/setTeams, which replace everything, or putFeature/putTeam, which
 * change one entry; every query reads the maps at call time, so answers track the latest writes.
 * The getSubscriptionStatus variants read only the business team and turn its type, role and trial
 * time left into one of the RESULT_ codes. Permission checks test either privilege bits through
 * BitFlags2 or TeamInfo.hasFeature. clear empties both maps but keeps subscriptionState and its
 * listeners.
 */
package com.galsario.remote.bean.feature;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.BitFlags2;
import com.galsario.remote.utils.ObjectUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FeatureManager {

    public static final String RMM_TEAM = "rmm_team";
    public static final String BUSINESS_TEAM = "business_team";
    public static final String CLASSROOM_TEAM = "classroom_team";
    public static final String SUPPORT_TEAM = "support_team";
    public static final String SRS_PREMIUM = "srs_premium";
    public static final String SBA_PRO = "sba_pro";
    /**
     * Codes returned by the getSubscriptionStatus methods; RESULT_NONE covers every case that
     * matches no other code, including a missing business team.
     */
    public static final int RESULT_NONE = 0;
    public static final int RESULT_OWNER_PERMANENT = 1;
    public static final int RESULT_OWNER_ACTIVE = 2;
    public static final int RESULT_OWNER_EXPIRED = 3;
    public static final int RESULT_MEMBER_PERMANENT = 4;
    /**
     * Both maps are ConcurrentHashMaps, so a null key or value passed to put or get throws
     * NullPointerException instead of being stored or looked up.
     */
    private final Map<String, FeatureEntitlement> features = new ConcurrentHashMap<>();;
    private final Map<String, TeamInfo> teams = new ConcurrentHashMap<>();;
    /**
     * Shared with callers through getSubscriptionStatus and addListener; clear does not reset it,
     * so listeners and seat info outlive a clear.
     */
    private final FeatureIntegration subscriptionState = new FeatureIntegration();;

    private final String productType;

    public FeatureManager() {
        this.productType = "subscription";
    }

    /**
     * Clearing first drops codes that are not in the new list; if two entries share a code, the
     * later one wins; a null list leaves the map empty.
     */
    public void setFeatures(@Nullable List<FeatureEntitlement> features) {
        this.features.clear();
        if (features != null) {
            for (FeatureEntitlement feature : features) {
                this.features.put(feature.getCode(), feature);
            }
        }
    }

    public void putFeature(@NonNull String code, @Nullable FeatureEntitlement feature) {
        this.features.put(code, feature);
    }

    /**
     * Same replace-all rule as setFeatures: old keys are dropped, a repeated key keeps its last
     * value, and a null list leaves no teams.
     */
    public void setTeams(@Nullable List<Map.Entry<String, TeamInfo>> teams) {
        this.teams.clear();
        if (teams != null) {
            for (Map.Entry<String, TeamInfo> entry : teams) {
                this.teams.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void putTeam(@NonNull String team, @Nullable TeamInfo teamInfo) {
        this.teams.put(team, teamInfo);
    }

    public void addListener(FeatureIntegration.SubscriptionListener listener) {
        subscriptionState.addListener(listener);
    }

    public void clear() {
        features.clear();
        teams.clear();
    }

    @Nullable
    public FeatureEntitlement getFeature(@NonNull String code) {
        return features.get(code);
    }
    /**
     * Returns the live values view of the map, so later puts and clears show through it, and
     * iterating it while another thread writes does not throw.
     */
    public Collection<FeatureEntitlement> getFeatures() {
        return features.values();
    }

    @Nullable
    public TeamInfo getTeam(@NonNull String teamKey) {
        return teams.get(teamKey);
    }

    public FeatureIntegration getSubscriptionState() {
        return subscriptionState;
    }

    /**
     * Only business team types 2, 3 and 4 select SRS_PREMIUM; any other type, a null type or no
     * business team falls back to SBA_PRO. Example: type 3 gives srs_premium, type 6 gives
     * sba_pro.
     */
    public String getPlanKey() {
        TeamInfo businessTeam = getTeam(BUSINESS_TEAM);
        Integer businessType = businessTeam != null ? businessTeam.getTeamType() : null;
        if (businessType != null && (businessType == 2 || businessType == 3 || businessType == 4)) {
            return SRS_PREMIUM;
        } else {
            return SBA_PRO;
        }
    }

    /**
     * Requires a business team with seats enabled, a non-null type and kind "subscription"; types
     * 0, 1, 6, 7 read the sba_pro trial time and 2, 3, 4 the srs_premium one. Owner with null time
     * gives 1, positive gives 2, negative gives 3; non-owner with null gives 4. Example: owner,
     * type 7, time 5 gives RESULT_OWNER_ACTIVE; time exactly 0, or a non-owner with any time,
     * gives RESULT_NONE.
     */
    public int getSubscriptionStatusA() {
        TeamInfo business = getTeam(BUSINESS_TEAM);
        if (business == null) return RESULT_NONE;
        Integer teamType = business.getTeamType();
        if (!business.isSeatEnabled() || teamType == null || !ObjectUtils.isEqual("subscription", business.getKind())) return RESULT_NONE;
        Long daysLeft = null;
        if (teamType == 0 || teamType == 1 || teamType == 6 || teamType == 7) {
            daysLeft = business.getSbaProTrialTimeLeft();
        } else if (teamType == 2 || teamType == 3 || teamType == 4) {
            daysLeft = business.getSrsPremiumTrialTimeLeft();
        } else {
            return RESULT_NONE;
        }
        if (business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft == null) {
            return RESULT_OWNER_PERMANENT;
        } else if (business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft != null && daysLeft > 0) {
            return RESULT_OWNER_ACTIVE;
        } else if (business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft != null && daysLeft < 0) {
            return RESULT_OWNER_EXPIRED;
        } else if (!business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft == null) {
            return RESULT_MEMBER_PERMANENT;
        }
        return RESULT_NONE;
    }

    /**
     * Same checks and outcome rules as getSubscriptionStatusA, but only types 0 and 1 use the
     * sba_pro time, so types 6 and 7 return RESULT_NONE.
     */
    public int getSubscriptionStatusB() {
        TeamInfo business = getTeam(BUSINESS_TEAM);
        if (business == null) return RESULT_NONE;
        Integer teamType = business.getTeamType();
        if (!business.isSeatEnabled() || teamType == null || !ObjectUtils.isEqual("subscription", business.getKind())) return RESULT_NONE;
        Long daysLeft = null;
        if (teamType == 0 || teamType == 1) {
            daysLeft = business.getSbaProTrialTimeLeft();
        } else if (teamType == 2 || teamType == 3 || teamType == 4) {
            daysLeft = business.getSrsPremiumTrialTimeLeft();
        } else {
            return RESULT_NONE;
        }
        if (business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft == null) {
            return RESULT_OWNER_PERMANENT;
        } else if (business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft != null && daysLeft > 0) {
            return RESULT_OWNER_ACTIVE;
        } else if (business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft != null && daysLeft < 0) {
            return RESULT_OWNER_EXPIRED;
        } else if (!business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft == null) {
            return RESULT_MEMBER_PERMANENT;
        }
        return RESULT_NONE;
    }

    /**
     * Same rules as getSubscriptionStatusA with sba_pro types 0, 1, 6 and srs_premium types 2, 3;
     * type 4 or 7 returns RESULT_NONE.
     */
    public int getSubscriptionStatusC() {
        TeamInfo business = getTeam(BUSINESS_TEAM);
        if (business == null) return RESULT_NONE;
        Integer teamType = business.getTeamType();
        if (!business.isSeatEnabled() || teamType == null || !ObjectUtils.isEqual("subscription", business.getKind())) return RESULT_NONE;
        Long daysLeft = null;
        if (teamType == 0 || teamType == 1 || teamType == 6) {
            daysLeft = business.getSbaProTrialTimeLeft();
        } else if (teamType == 2 || teamType == 3) {
            daysLeft = business.getSrsPremiumTrialTimeLeft();
        } else {
            return RESULT_NONE;
        }
        if (business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft == null) {
            return RESULT_OWNER_PERMANENT;
        } else if (business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft != null && daysLeft > 0) {
            return RESULT_OWNER_ACTIVE;
        } else if (business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft != null && daysLeft < 0) {
            return RESULT_OWNER_EXPIRED;
        } else if (!business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft == null) {
            return RESULT_MEMBER_PERMANENT;
        }
        return RESULT_NONE;
    }

    /**
     * Only sba_pro types 0, 1, 6, 7 are classified; any srs_premium type returns RESULT_NONE here,
     * unlike getSubscriptionStatusA.
     */
    public int getSubscriptionStatusD() {
        TeamInfo business = getTeam(BUSINESS_TEAM);
        if (business == null) return RESULT_NONE;
        Integer teamType = business.getTeamType();
        if (!business.isSeatEnabled() || teamType == null || !ObjectUtils.isEqual("subscription", business.getKind())) return RESULT_NONE;
        Long daysLeft = null;
        if (teamType == 0 || teamType == 1 || teamType == 6 || teamType == 7) {
            daysLeft = business.getSbaProTrialTimeLeft();
        } else {
            return RESULT_NONE;
        }
        if (business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft == null) {
            return RESULT_OWNER_PERMANENT;
        } else if (business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft != null && daysLeft > 0) {
            return RESULT_OWNER_ACTIVE;
        } else if (business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft != null && daysLeft < 0) {
            return RESULT_OWNER_EXPIRED;
        } else if (!business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft == null) {
            return RESULT_MEMBER_PERMANENT;
        }
        return RESULT_NONE;
    }

    /**
     * Same type set and outcome rules as getSubscriptionStatusD: only types 0, 1, 6, 7 are read,
     * using the sba_pro trial time.
     */
    public int getSubscriptionStatusE() {
        TeamInfo business = getTeam(BUSINESS_TEAM);
        if (business == null) return RESULT_NONE;
        Integer teamType = business.getTeamType();
        if (!business.isSeatEnabled() || teamType == null || !ObjectUtils.isEqual("subscription", business.getKind())) return RESULT_NONE;
        Long daysLeft = null;
        if (teamType == 0 || teamType == 1 || teamType == 6 || teamType == 7) {
            daysLeft = business.getSbaProTrialTimeLeft();
        } else {
            return RESULT_NONE;
        }
        if (business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft == null) {
            return RESULT_OWNER_PERMANENT;
        } else if (business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft != null && daysLeft > 0) {
            return RESULT_OWNER_ACTIVE;
        } else if (business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft != null && daysLeft < 0) {
            return RESULT_OWNER_EXPIRED;
        } else if (!business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft == null) {
            return RESULT_MEMBER_PERMANENT;
        }
        return RESULT_NONE;
    }

    /**
     * Same type sets and outcome rules as getSubscriptionStatusC: sba_pro for 0, 1, 6 and
     * srs_premium for 2, 3.
     */
    public int getSubscriptionStatusF() {
        TeamInfo business = getTeam(BUSINESS_TEAM);
        if (business == null) return RESULT_NONE;
        Integer teamType = business.getTeamType();
        if (!business.isSeatEnabled() || teamType == null || !ObjectUtils.isEqual("subscription", business.getKind())) return RESULT_NONE;
        Long daysLeft = null;
        if (teamType == 0 || teamType == 1 || teamType == 6) {
            daysLeft = business.getSbaProTrialTimeLeft();
        } else if (teamType == 2 || teamType == 3) {
            daysLeft = business.getSrsPremiumTrialTimeLeft();
        } else {
            return RESULT_NONE;
        }
        if (business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft == null) {
            return RESULT_OWNER_PERMANENT;
        } else if (business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft != null && daysLeft > 0) {
            return RESULT_OWNER_ACTIVE;
        } else if (business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft != null && daysLeft < 0) {
            return RESULT_OWNER_EXPIRED;
        } else if (!business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft == null) {
            return RESULT_MEMBER_PERMANENT;
        }
        return RESULT_NONE;
    }

    /**
     * Classifies only types 0, 1, 6 by the sba_pro trial time, calling the getter again in each
     * test rather than storing it once; any other type, or a time of 0, returns RESULT_NONE.
     */
    public int getSubscriptionStatusG() {
        TeamInfo business = getTeam(BUSINESS_TEAM);
        if (business == null) return RESULT_NONE;
        Integer teamType = business.getTeamType();
        if (!business.isSeatEnabled() || teamType == null || !ObjectUtils.isEqual("subscription", business.getKind())) return RESULT_NONE;
        if (teamType == 0 || teamType == 1 || teamType == 6) {
            if (business.hasRole(TeamInfo.TeamRole.OWNER) && business.getSbaProTrialTimeLeft() == null) {
                return RESULT_OWNER_PERMANENT;
            } else if (business.hasRole(TeamInfo.TeamRole.OWNER) && business.getSbaProTrialTimeLeft() != null && business.getSbaProTrialTimeLeft() > 0) {
                return RESULT_OWNER_ACTIVE;
            } else if (business.hasRole(TeamInfo.TeamRole.OWNER) && business.getSbaProTrialTimeLeft() != null && business.getSbaProTrialTimeLeft() < 0) {
                return RESULT_OWNER_EXPIRED;
            } else if (!business.hasRole(TeamInfo.TeamRole.OWNER) && business.getSbaProTrialTimeLeft() == null) {
                return RESULT_MEMBER_PERMANENT;
            }
        }

        return RESULT_NONE;
    }

    /**
     * Same type sets and outcome rules as getSubscriptionStatusB: sba_pro for 0 and 1, srs_premium
     * for 2, 3, 4.
     */
    public int getSubscriptionStatusH() {
        TeamInfo business = getTeam(BUSINESS_TEAM);
        if (business == null) return RESULT_NONE;
        Integer teamType = business.getTeamType();
        if (!business.isSeatEnabled() || teamType == null || !ObjectUtils.isEqual("subscription", business.getKind())) return RESULT_NONE;
        Long daysLeft = null;
        if (teamType == 0 || teamType == 1) {
            daysLeft = business.getSbaProTrialTimeLeft();
        } else if (teamType == 2 || teamType == 3 || teamType == 4) {
            daysLeft = business.getSrsPremiumTrialTimeLeft();
        } else {
            return RESULT_NONE;
        }
        if (business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft == null) {
            return RESULT_OWNER_PERMANENT;
        } else if (business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft != null && daysLeft > 0) {
            return RESULT_OWNER_ACTIVE;
        } else if (business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft != null && daysLeft < 0) {
            return RESULT_OWNER_EXPIRED;
        } else if (!business.hasRole(TeamInfo.TeamRole.OWNER) && daysLeft == null) {
            return RESULT_MEMBER_PERMANENT;
        }
        return RESULT_NONE;
    }

    /**
     * True as soon as either listed feature passes isFeatureEnabled, so freemium also has to pass
     * the candidate test there, or the business or support team has seats enabled.
     */
    public boolean hasAnyFeatureEnabled() {
        String[] featureKeys = {"anywhere_access", "galsario_freemium"};
        for (String key : featureKeys) {
            if (isFeatureEnabled(key)) return true;
        }
        String[] teamKeys = {BUSINESS_TEAM, SUPPORT_TEAM};
        for (String key : teamKeys) {
            if (isTeamActive(key)) return true;
        }
        return false;
    }

    /**
     * Needs a seat-enabled business team, then true if bit 1 or bit 4 of its privilege value is
     * set.
     */
    public boolean hasTeamPermission() {
        TeamInfo business = getTeam(BUSINESS_TEAM);
        if (business != null && business.isSeatEnabled()) {
            BitFlags2 flags = new BitFlags2(business.getPrivilege());
            return flags.isEnabled(1) || flags.isEnabled(4);
        }
        return false;
    }

    /**
     * An unknown code gives false, not an exception; for any code but freemium only isActive
     * decides.
     */
    public boolean isFeatureEnabled(@NonNull String code) {
        FeatureEntitlement feature = getFeature(code);
        if (feature == null) return false;
        if ("galsario_freemium".equals(code)) return !feature.isCandidate() && feature.isActive(); // freemium counts only when it is not a candidate
        return feature.isActive();
    }

    /**
     * Same seat gate as hasTeamPermission but tests bit 0 of the privilege value alone.
     */
    public boolean canManageTeam() {
        TeamInfo teamSubscription = getTeam(BUSINESS_TEAM);
        if (teamSubscription != null && teamSubscription.isSeatEnabled()) {
            BitFlags2 bitFlags2 = new BitFlags2(teamSubscription.getPrivilege());
            return bitFlags2.isEnabled(0);
        }
        return false;
    }

    /**
     * The same team fallback as hasAnyFeatureEnabled, but the only feature code checked is xpad.
     */
    public boolean isXpadEnabled() {
        for(String key : new String[]{"xpad"}) {
            if(isFeatureEnabled(key))
                return true;
        }
        for(String key : new String[]{BUSINESS_TEAM, SUPPORT_TEAM}) {
            if(isTeamActive(key))
                return true;
        }
        return false;
    }

    /**
     * A seat-enabled support team decides alone: if it lacks the bit the business team is not
     * asked. Only without one does the business team count, and then it must pass hasFeatureSeats,
     * not isSeatEnabled.
     */
    public boolean hasSupportTeamPermission(int permissionBit) {
        TeamInfo supportTeamSubscription = getTeam(SUPPORT_TEAM);
        if(supportTeamSubscription != null && supportTeamSubscription.isSeatEnabled()) {
            return supportTeamSubscription.hasFeature(permissionBit);
        } else {
            TeamInfo businessTeamSubscription = getTeam(BUSINESS_TEAM);
            return businessTeamSubscription != null && businessTeamSubscription.hasFeatureSeats() && businessTeamSubscription.hasFeature(permissionBit);
        }
    }

    /**
     * Business is checked with hasFeatureSeats and support with isSeatEnabled, so each team is
     * held to a different test.
     */
    public boolean isTeamAdminOrSupport() {
        TeamInfo businessTeam = getTeam(BUSINESS_TEAM);
        if (businessTeam != null && businessTeam.hasFeatureSeats()) {
            return true;
        }
        TeamInfo supportTeam = getTeam(SUPPORT_TEAM);
        return supportTeam != null && supportTeam.isSeatEnabled();
    }
    /**
     * True if at least one stored team reports the bit through hasFeature; with no teams the
     * result is false. The map gives no fixed order, but the result does not depend on it.
     */
    public boolean anyTeamHasPermission(int permissionBit) {
        boolean hasAny = false;
        for (TeamInfo team : teams.values()) {
            if (team == null) continue;
            // once a team grants the permission, the rest are not queried
            if (hasAny) continue;
            hasAny = team.hasFeature(permissionBit);
        }
        return hasAny;
    }
    /**
     * teamKey must not be null: both the map lookup and the string switch would throw
     * NullPointerException.
     */
    public boolean checkTeamPermission(@NonNull String teamKey, int permissionBit, boolean requireSeat) {
        TeamInfo team = getTeam(teamKey);
        if (team == null) return false;
        switch (teamKey) {
            case BUSINESS_TEAM:
                // requireSeat is honoured only for the business team; for every other key it is
                // ignored and only hasFeature decides.
                if (requireSeat && !team.hasFeatureSeats()) {
                    return false;
                }
                return team.hasFeature(permissionBit);
            case CLASSROOM_TEAM:
            case SUPPORT_TEAM:
            case RMM_TEAM:
            default:
                return team.hasFeature(permissionBit);
        }
    }

    public boolean isTeamActive(@Nullable String teamKey) {
        // This guard is needed because ConcurrentHashMap.get throws on a null key, so a null key
        // yields false instead.
        if(teamKey == null) {
            return false;
        }
        TeamInfo teamInfo = getTeam(teamKey);
        return teamInfo != null && teamInfo.isSeatEnabled();
    }

    public boolean hasSubscriptionSeats() {
        // Zero or negative seats, or no info at all, give false; getInfo is called twice, so the
        // value checked can come from a different read than the null test.
        return this.subscriptionState.getInfo() != null && this.subscriptionState.getInfo().seats > 0;
    }

    /**
     * Marker annotation kept only in source and absent from the class file; it has no members and
     * no method here is annotated with it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TeamKey {
    }

    /**
     * Kept only in source like TeamKey, with no members; nothing in this class is annotated with
     * it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FeatureKey {
    }

    /**
     * Game controllers drive the remote computer while the xpad product is active.
     */
    public boolean isJoystickEnabled() {
        // Unlike isXpadEnabled, active business or support teams do not count here; only the
        // entitlement stored under this constant decides, through isFeatureEnabled.
        return isFeatureEnabled(FeatureEntitlement.PRODUCT_XPAD);
    }
}
