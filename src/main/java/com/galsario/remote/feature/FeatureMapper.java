/*
 * Converts parsed feature JSON into the app's feature beans: per-code entitlements, named teams
 * with their feature sets, and the vault integration. Every public method is static and takes a
 * possibly null JSON object. Each returns null when that object, or a nested part it requires, is
 * missing. Boxed values that may be absent are unwrapped through unboxOr and unboxOrInt, which
 * substitute false or 0, so a partly filled team still yields a complete FeatureSet. FeatureResult
 * calls the list, team and vault mappers on the same JSON to fill its catalog.
 */
package com.galsario.remote.feature;

import androidx.annotation.Nullable;

import com.galsario.fulong.json.FulongFeaturesJson;
import com.galsario.fulong.json.FulongIntegrationJson;
import com.galsario.remote.bean.feature.FeatureEntitlement;
import com.galsario.remote.bean.feature.FeatureIntegration;
import com.galsario.remote.bean.feature.FeatureSet;
import com.galsario.remote.bean.feature.TeamInfo;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.capability.AudioCapability;
import app.capability.FpsCapability;
import app.capability.ProfileCapability;
import app.capability.VideoCodecCapability;

/**
 * Helper for making {@link FeatureEntitlement} from {@link FulongFeaturesJson}
 */
public class FeatureMapper {

    /**
     * Unwraps a nullable Boolean and returns orValue when it is absent. For example, null with
     * false gives false, while Boolean.TRUE gives true whatever orValue is.
     */
    private static boolean unboxOr(Boolean object, boolean orValue) {
        if (object == null) {
            return orValue;
        } else {
            return object;
        }
    }

    /**
     * Integer form of unboxOr. For example, a missing sos session count with orValue 0 gives 0,
     * and a present value of 5 gives 5.
     */
    private static int unboxOrInt(Integer object, int orValue) {
        if (object == null) {
            return orValue;
        } else {
            return object;
        }
    }

    /**
     * Make {@link FeatureEntitlement}
     */
    public static FeatureEntitlement toFeatureItem(@Nullable FulongFeaturesJson.FulongFeatureJson it) {
        // Unlike toTeam, no defaults are substituted here; each value goes to the setter exactly
        // as the JSON getter returns it.
        if (it == null) {
            return null;
        }
        return new FeatureEntitlement(it.getCode())
                .setKind(it.getKind())
                .setCapacity(it.getCapacity())
                .setPurchasable(it.isPurchasable())
                .setCandidate(it.isCandidate())
                .setRenewAt(it.getRenewedAt())
                .setTimeLeft(it.getTimeLeft());
    }

    public static List<FeatureEntitlement> toFeatureItems(@Nullable FulongFeaturesJson featuresJson) {
        if (featuresJson == null) {
            return null;
        }
        List<FulongFeaturesJson.FulongFeatureJson> features = featuresJson.getFeatures();
        // A missing or empty list gives null rather than an empty list, so callers must treat null
        // as meaning no features.
        if (features == null || features.size() == 0) {
            return null;
        }
        List<FeatureEntitlement> result = new ArrayList<>();
        for (FulongFeaturesJson.FulongFeatureJson it : features) {
            // Null entries are skipped, so the result can be shorter than the JSON list but never
            // contains null.
            if (it == null) {
                continue;
            }
            result.add(toFeatureItem(it));
        }
        return result;
    }

    public static TeamInfo toTeam(@Nullable FulongFeaturesJson.FulongTeamJson team) {
        if (team == null) {
            return null;
        }
        FeatureSet featureSet = null;
        // When the team JSON has no feature set, the TeamInfo below is built with a null
        // FeatureSet.
        FulongFeaturesJson.FulongFeatureSetJson featureSet_ = team.getFeatureSet();
        if (featureSet_ != null) {
            // Every boolean flag defaults to false and the SOS session count to 0 when missing, so
            // a partial JSON turns the missing features off. The primary limit, schedule, quota
            // and policy are built from the non-SOS video codec, profile, frame rate and audio
            // fields. The secondary ones come from the matching SOS fields, which are passed to
            // the capability constructors without defaults.
            featureSet = new FeatureSet()
                    .setAccessSchedule(unboxOr(featureSet_.getAccessSchedule(), false))
                    .setAudio(unboxOr(featureSet_.isEnableAudio(), false))
                    .setChat(unboxOr(featureSet_.isEnableChat(), false))
                    .setCustomizedTokenAccess(unboxOr(featureSet_.isCustomizedTokenAccess(), false))
                    .setOffSessionFile(unboxOr(featureSet_.isEnableOffSessionFile(), false))
                    .setFileTransfer(unboxOr(featureSet_.isEnableFileTransfer(), false))
                    .setTrueMultiMonitor(unboxOr(featureSet_.isEnableTrueMultiMonitor(), false))
                    .setMultiSession(unboxOr(featureSet_.isEnableMultiSession(), false))
                    .setRemotePrint(unboxOr(featureSet_.isEnableRemotePrint(), false))
                    .setRemoteReboot(unboxOr(featureSet_.isEnableRemoteReboot(), false))
                    .setShareScreen(unboxOr(featureSet_.isEnableShareScreen(), false))
                    .setSosCustomization(unboxOr(featureSet_.isEnableSosCustomization(), false))
                    .setSosMobileDevice(unboxOr(featureSet_.isEnableSosMobileDevice(), false))
                    .setSosMultiSession(unboxOr(featureSet_.isEnableSosMultiSession(), false))
                    .setSosTrueMultiMonitor(unboxOr(featureSet_.isEnableSosTrueMultiMonitor(), false))
                    .setSosReboot(unboxOr(featureSet_.isSosReboot(), false))
                    .setSosSessions(unboxOrInt(featureSet_.getSosSessions(), 0))
                    .setSosShareScreen(unboxOr(featureSet_.isEnableSosShareScreen(), false))
                    .setSosViewonly(unboxOr(featureSet_.getSosViewOnly(), false))
                    .setViewonly(unboxOr(featureSet_.getViewOnly(), false))
                    .setTerminalSession(unboxOr(featureSet_.isEnableTerminalSession(), false))
                    .setPerformanceArch(unboxOr(featureSet_.isEnablePerformanceArch(), false))
                    .setPerformanceH265(unboxOr(featureSet_.isEnablePerformanceH265(), false))
                    .setPerformanceProfile(unboxOr(featureSet_.isEnablePerformanceProfile(), false))
                    .setPerformanceRelay(unboxOr(featureSet_.isEnablePerformanceRelay(), false))
                    .setPerformanceFps(unboxOr(featureSet_.isEnablePerformanceFps(), false))
                    .setPerformanceIndicator(unboxOr(featureSet_.isEnablePerformanceIndicator(), false))
                    .setPerformanceStun(unboxOr(featureSet_.hasPerformanceStun(), false))
                    .setSosPerformanceStun(unboxOr(featureSet_.hasSosPerformanceStun(), false))
                    .setRemoteMic(unboxOr(featureSet_.isEnableRemoteMic(), false))
                    .setWakeOnLan(unboxOr(featureSet_.isEnableWakeOnLan(), false))
                    .setSessionNote(unboxOr(featureSet_.isEnableSessionNote(), false))
                    .setSosSessionNote(unboxOr(featureSet_.isEnableSosSessionNote(), false))
                    .setSessionRecording(unboxOr(featureSet_.isEnableSessionRecording(), false))
                    .setSosSessionRecording(unboxOr(featureSet_.isEnableSosSessionRecording(), false))
                    .setAnnotation(unboxOr(featureSet_.isEnableAnnotation(), false))
                    .setSosAnnotation(unboxOr(featureSet_.isEnableSosAnnotation(), false))
                    .setWatermark(unboxOr(featureSet_.isEnableWatermark(), false))
                    .setSosWatermark(unboxOr(featureSet_.isEnableSOSWatermark(), false))
                    .setSosAr(unboxOr(featureSet_.isEnableSOSAR(), false))
                    .setCommandPrompt(unboxOr(featureSet_.isEnableCommandPrompt(), false))
                    .setVoiceCall(unboxOr(featureSet_.getVoiceCall(), false))
                    .setSosVoiceCall(unboxOr(featureSet_.getSosVoiceCall(), false))
                    .setSosServiceDesk(unboxOr(featureSet_.isEnableSosServiceDesk(), false))
                    .setPrimaryLimit(new VideoCodecCapability(featureSet_.getVideoCodec()))
                    .setSecondaryLimit(new VideoCodecCapability(featureSet_.getSosVideoCodec()))
                    .setPrimarySchedule(new ProfileCapability(featureSet_.getVideoProfile()))
                    .setSecondarySchedule(new ProfileCapability(featureSet_.getSosVideoProfile()))
                    .setPrimaryQuota(new FpsCapability(featureSet_.getConnFps(), 30))
                    .setSecondaryQuota(new FpsCapability(featureSet_.getSosConnFps(), 30))
                    .setPrimaryPolicy(new AudioCapability(featureSet_.getAudioQuality()))
                    .setSecondaryPolicy(new AudioCapability(featureSet_.getSosAudioQuality()));
        }
        // Team id, member id and seat count default to 0 when missing; the other fields are copied
        // as the getters return them.
        return new TeamInfo()
                .setTeamId(unboxOrInt(team.getTeamId(), 0))
                .setTeamMemberId(unboxOrInt(team.getTeamMemberId(), 0))
                .setCapacity(team.getCapacity())
                .setEnabledSeat(team.isEnabledSeat())
                .setTeamName(team.getTeamName())
                .setNonCommercial(team.isNonCommercial())
                .setOwnerEmail(team.getOwnerEmail())
                .setRole(team.getRole())
                .setSeats(unboxOrInt(team.getSeats(), 0))
                .setTimeLeft(team.getTimeLeft())
                .setTeamType(team.getTeamType())
                .setFeatureSet(featureSet)
                .setKind(team.getKind())
                .setSbaProTrialTimeLeft(team.getSbaProTrialTimeLeft())
                .setSrsPremiumTrialTimeLeft(team.getSrsPremiumTrialTimeLeft())
                .setPrivilege(team.getPrivilege());
    }

    /**
     * A null JSON gives null, but a JSON without any team gives an empty list. Entries always come
     * in the order business, classroom, support, rmm, each under a fixed key and added only when
     * that team is present.
     */
    public static List<Map.Entry<String, TeamInfo>> toTeamEntries(@Nullable FulongFeaturesJson featuresJson) {
        if (featuresJson == null) {
            return null;
        }
        List<Map.Entry<String, TeamInfo>> result = new ArrayList<>();

        FulongFeaturesJson.FulongTeamJson businessTeam = featuresJson.getBusinessTeam();
        if (businessTeam != null) {
            TeamInfo team = toTeam(businessTeam);
            if (team != null) {
                result.add(new AbstractMap.SimpleEntry<>("business_team", team));
            }
        }
        FulongFeaturesJson.FulongTeamJson classroomTeam = featuresJson.getClassroomTeam();
        if (classroomTeam != null) {
            TeamInfo team = toTeam(classroomTeam);
            if (team != null) {
                result.add(new AbstractMap.SimpleEntry<>("classroom_team", team));
            }
        }
        FulongFeaturesJson.FulongTeamJson supportTeam = featuresJson.getSupportTeam();
        if (supportTeam != null) {
            TeamInfo team = toTeam(supportTeam);
            if (team != null) {
                result.add(new AbstractMap.SimpleEntry<>("support_team", team));
            }
        }
        FulongFeaturesJson.FulongTeamJson rmmTeam = featuresJson.getRmmTeam();
        if (rmmTeam != null) {
            TeamInfo team = toTeam(rmmTeam);
            if (team != null) {
                result.add(new AbstractMap.SimpleEntry<>("rmm_team", team));
            }
        }
        return result;
    }

    /**
     * Walks from the features JSON to the integration and then to the vault, returning null at the
     * first missing level.
     */
    public static FeatureIntegration.SubscriptionListener toVault(@Nullable FulongFeaturesJson featuresJson) {
        if (featuresJson == null) {
            return null;
        }

        FulongIntegrationJson integrations = featuresJson.getIntegration();
        if (integrations == null) {
            return null;
        }

        FulongIntegrationJson.GalsarioVault valut = integrations.getVault();
        if (valut == null) {
            return null;
        }

        // Passes the status, the since value and five web URLs positionally, in the order login,
        // add, edit, delete and list credential. This order must match the SubscriptionListener
        // constructor.
        return new FeatureIntegration.SubscriptionListener(
                valut.getStatus(),
                valut.getSince(),
                valut.getWebUrls().getLogin(),
                valut.getWebUrls().getAddCredential(),
                valut.getWebUrls().getEditCredential(),
                valut.getWebUrls().getDeleteCredential(),
                valut.getWebUrls().getListCredential());
    }
}
