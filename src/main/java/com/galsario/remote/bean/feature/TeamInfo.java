/*
 * Holds one team record, mapped by Gson from snake_case JSON keys or built through chained setters
 * that return this. The seat checks pass through isSeatEnabled, which needs the seat flag to be
 * true and the team countdown to be absent or positive, before they consult the feature set. The
 * role is stored as a raw string and parsed again on each getRole call through the TeamRole enum,
 * while isMatchingTeamType sorts teams by their numeric type.
 */
package com.galsario.remote.bean.feature;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class TeamInfo {
    /**
     * Numeric codes that isMatchingTeamType compares against teamType.
     */
    private static final int PRIVILEGE_NONE = 0;
    private static final int PRIVILEGE_MEMBER = 1;
    private static final int PRIVILEGE_ADMIN = 2;
    private static final int PRIVILEGE_OWNER = 3;

    /**
     * forPro true accepts type 0 or 1, and false accepts 2 or 3; a null team, a null type or any
     * other number gives false, so type 5 matches neither.
     */
    public static boolean isMatchingTeamType(TeamInfo team, boolean forPro) {
        if (team == null) {
            return false;
        }

        Integer teamType = team.teamType;
        if (teamType == null) {
            return false;
        }

        if (forPro) {
            return teamType == PRIVILEGE_NONE || teamType == PRIVILEGE_MEMBER;
        } else {
            return teamType == PRIVILEGE_ADMIN || teamType == PRIVILEGE_OWNER;
        }
    }

    public enum TeamRole {
        OWNER("owner"),
        ADMIN("admin"),
        MEMBER("member");

        private final String value;

        TeamRole(String value) {
            this.value = value;
        }

        /**
         * Ignores case, so "Admin" maps to ADMIN; null or an unknown string returns null instead
         * of throwing as valueOf would.
         */
        public static TeamRole fromValue(String value) {
            if (value == null) {
                return null;
            }

            TeamRole[] roles = TeamRole.values();
            for (TeamRole role : roles) {
                if (role.value.equalsIgnoreCase(value)) {
                    return role;
                }
            }

            return null;
        }

    }

    @SerializedName("team_id")
    private int teamId;

    @SerializedName("capacity")
    private Integer capacity;

    @SerializedName("team_name")
    private String teamName;

    @SerializedName("team_type")
    private Integer teamType;

    @SerializedName("team_member_id")
    private int teamMemberId;

    @SerializedName("owner_email")
    private String ownerEmail;

    @SerializedName("seats")
    private int seats;

    @SerializedName("role")
    private String role;

    @SerializedName("time_left")
    private Long timeLeft;

    @SerializedName("non_commercial")
    private Boolean nonCommercial;

    @SerializedName("enabled_seat")
    private Boolean enabledSeat;

    @SerializedName("feature_set")
    private FeatureSet featureSet;

    @SerializedName("kind")
    private String kind;

    @SerializedName("sba_pro_trial_time_left")
    private Long sbaProTrialTimeLeft;

    @SerializedName("srs_premium_trial_time_left")
    private Long srsPremiumTrialTimeLeft;

    @SerializedName("privilege")
    private int privilege;

    public FeatureSet getFeatureSet() {
        return featureSet;
    }

    public String getKind() {
        return kind;
    }

    public int getTeamMemberId() {
        return teamMemberId;
    }

    public String getTeamName() {
        return teamName;
    }

    public int getPrivilege() {
        return privilege;
    }

    /**
     * Parses the stored string on every call, and the result may be null.
     */
    public TeamRole getRole() {
        return TeamRole.fromValue(role);
    }

    public Long getSbaProTrialTimeLeft() {
        return sbaProTrialTimeLeft;
    }

    public Long getSrsPremiumTrialTimeLeft() {
        return srsPremiumTrialTimeLeft;
    }

    public int getTeamId() {
        return teamId;
    }

    public Integer getTeamType() {
        return teamType;
    }

    public boolean isNonCommercial() {
        // A missing flag counts as commercial.
        return nonCommercial != null && nonCommercial;
    }

    public boolean hasRole(@NonNull TeamRole role) {
        // equals is called on the non-null argument, so an unknown or absent role string yields
        // false.
        return role.equals(getRole());
    }

    public boolean hasFeatureSeats() {
        // Seats must be enabled and a feature set present before a positive SOS session count
        // counts as feature seats.
        if (!isSeatEnabled()) {
            return false;
        }

        if (featureSet == null) {
            return false;
        }

        return featureSet.getSosSessions() > 0;
    }

    public boolean hasFeature(int feature) {
        // Uses the same gating as hasFeatureSeats, then hands the feature number to FeatureSet
        // unchanged.
        if (!isSeatEnabled()) {
            return false;
        }

        if (featureSet == null) {
            return false;
        }

        return featureSet.isFeatureEnabled(feature);
    }

    public boolean isSeatEnabled() {
        // A null or false seat flag disables seats. With the flag true, timeLeft null means no
        // expiry and 0 or below means expired, so timeLeft 0 gives false.
        return Boolean.TRUE == enabledSeat &&
                (timeLeft == null || timeLeft > 0);
    }

    public TeamInfo setCapacity(Integer capacity) {
        this.capacity = capacity;
        return this;
    }

    public TeamInfo setEnabledSeat(Boolean enabledSeat) {
        this.enabledSeat = enabledSeat;
        return this;
    }

    public TeamInfo setFeatureSet(FeatureSet featureSet) {
        this.featureSet = featureSet;
        return this;
    }

    public TeamInfo setTeamId(int teamId) {
        this.teamId = teamId;
        return this;
    }

    public TeamInfo setKind(String kind) {
        this.kind = kind;
        return this;
    }

    public TeamInfo setRole(String role) {
        this.role = role;
        return this;
    }

    public TeamInfo setSbaProTrialTimeLeft(Long sbaProTrialTimeLeft) {
        this.sbaProTrialTimeLeft = sbaProTrialTimeLeft;
        return this;
    }

    public TeamInfo setSeats(int seats) {
        this.seats = seats;
        return this;
    }

    public TeamInfo setSrsPremiumTrialTimeLeft(Long srsPremiumTrialTimeLeft) {
        this.srsPremiumTrialTimeLeft = srsPremiumTrialTimeLeft;
        return this;
    }

    public TeamInfo setTeamMemberId(int teamMemberId) {
        this.teamMemberId = teamMemberId;
        return this;
    }

    public TeamInfo setTeamName(String teamName) {
        this.teamName = teamName;
        return this;
    }

    public TeamInfo setNonCommercial(Boolean nonCommercial) {
        this.nonCommercial = nonCommercial;
        return this;
    }

    public TeamInfo setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
        return this;
    }

    public TeamInfo setPrivilege(int privilege) {
        this.privilege = privilege;
        return this;
    }

    public TeamInfo setTeamType(Integer teamType) {
        this.teamType = teamType;
        return this;
    }

    public TeamInfo setTimeLeft(Long timeLeft) {
        this.timeLeft = timeLeft;
        return this;
    }
}
