/*
 * Derives the audio, codec, frame-rate and profile limits for a session from team data in the
 * FeatureManager. All four methods follow one path. In the support case they read the support
 * team's secondary value if its seat is enabled, and otherwise the business team's secondary value
 * if it has feature seats. In the other case they read the business team's primary value when its
 * seat is enabled. A missing team, a disabled seat or a null value ends in a freshly built
 * default.
 */
package app.capability;

import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.bean.feature.TeamInfo;

public class CapabilityResolver {

    /**
     * Queried on every call with no caching, so results follow the manager's current team data.
     */
    private final FeatureManager features;

    public CapabilityResolver(FeatureManager features) {
        this.features = features;
    }

    public AudioCapability audioCapability(boolean isSupportTeam) {
        // Returned when no team supplies a value: the MEDIUM audio tier.
        final AudioCapability defaultValue = new AudioCapability(AudioCapability.INDEX_MEDIUM);
        AudioCapability value = null;
        if (isSupportTeam) {
            TeamInfo team = features.getTeam("support_team");
            // The business team is consulted only when the support team is absent or its seat is
            // off. It is then checked with hasFeatureSeats rather than isSeatEnabled.
            if (null != team && team.isSeatEnabled()) {
                value = team.getFeatureSet().getSecondaryPolicy();
            } else {
                team = features.getTeam("business_team");
                if (null != team && team.hasFeatureSeats()) {
                    value = team.getFeatureSet().getSecondaryPolicy();
                }
            }
        } else {
            TeamInfo team = features.getTeam("business_team");
            if (null != team && team.isSeatEnabled()) {
                value = team.getFeatureSet().getPrimaryPolicy();
            }
        }
        return value != null ? value : defaultValue;
    }

    public VideoCodecCapability videoCodecCapability(boolean isSupportTeam) {
        // Default mask 1 sets only bit 0, so isEnabled(CODEC_NONE) is true and
        // isEnabled(CODEC_HEVC) is false.
        final VideoCodecCapability defaultValue = new VideoCodecCapability(1);
        VideoCodecCapability value = null;
        if (isSupportTeam) {
            TeamInfo team = features.getTeam("support_team");
            if (null != team && team.isSeatEnabled()) {
                value = team.getFeatureSet().getSecondaryLimit();
            } else {
                team = features.getTeam("business_team");
                if (null != team && team.hasFeatureSeats()) {
                    value = team.getFeatureSet().getSecondaryLimit();
                }
            }
        } else {
            TeamInfo team = features.getTeam("business_team");
            if (null != team && team.isSeatEnabled()) {
                value = team.getFeatureSet().getPrimaryLimit();
                // Used only when the primary limit is null. Mask 5 has bits 0 and 2 set, so both
                // CODEC_NONE and CODEC_HEVC report enabled.
                if (null == value && team.hasFeature(24)) {
                    value = new VideoCodecCapability(5);
                }
            }
        }
        return value != null ? value : defaultValue;
    }

    public FpsCapability fpsCapability(boolean isSupportTeam) {
        final FpsCapability defaultValue = new FpsCapability(FpsCapability.INDEX_30FPS);
        FpsCapability value = null;
        if (isSupportTeam) {
            TeamInfo team = features.getTeam("support_team");
            if (null != team && team.isSeatEnabled()) {
                value = team.getFeatureSet().getSecondaryQuota();
            } else {
                team = features.getTeam("business_team");
                if (null != team && team.hasFeatureSeats()) {
                    value = team.getFeatureSet().getSecondaryQuota();
                }
            }
        } else {
            TeamInfo team = features.getTeam("business_team");
            if (null != team && team.isSeatEnabled()) {
                value = team.getFeatureSet().getPrimaryQuota();
                // Used only when the primary quota is null. It gives index 3, which getFps turns
                // into 60.
                if (null == value && team.hasFeature(27)) {
                    value = new FpsCapability(FpsCapability.INDEX_60FPS);
                }
            }
        }
        return value != null ? value : defaultValue;
    }

    public ProfileCapability profileCapability(boolean isSupportTeam) {
        // Mask 0 has no bits set, so isEnabled returns false for every bit.
        final ProfileCapability defaultValue = new ProfileCapability(0);
        ProfileCapability value = null;
        if (isSupportTeam) {
            TeamInfo team = features.getTeam("support_team");
            if (null != team && team.isSeatEnabled()) {
                value = team.getFeatureSet().getSecondarySchedule();
            } else {
                team = features.getTeam("business_team");
                if (null != team && team.hasFeatureSeats()) {
                    value = team.getFeatureSet().getSecondarySchedule();
                }
            }
        } else {
            TeamInfo team = features.getTeam("business_team");
            if (null != team && team.isSeatEnabled()) {
                value = team.getFeatureSet().getPrimarySchedule();
                // PROFILE_MAIN (1) is used here as a mask, so only bit 0 reads as enabled.
                if (null == value && team.hasFeature(25)) {
                    value = new ProfileCapability(ProfileCapability.PROFILE_MAIN);
                }
            }
        }
        return value != null ? value : defaultValue;
    }
}
