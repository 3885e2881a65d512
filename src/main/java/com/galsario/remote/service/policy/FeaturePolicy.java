/*
 * Holds per-feature switches and media settings, most of them in pairs: a normal value and an sos_
 * variant. Each getter takes a boolean that picks the variant and wraps the raw integer in a
 * capability object from app.capability. All fields are nullable, so an absent JSON key stays
 * distinct from a set value. copyFrom overwrites all sixteen fields, and equals and hashCode
 * compare them all.
 */
package com.galsario.remote.service.policy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.capability.AudioCapability;
import app.capability.FpsCapability;
import app.capability.ProfileCapability;
import app.capability.VideoCodecCapability;

import com.google.gson.annotations.SerializedName;
import com.galsario.remote.utils.ObjectUtils;

public class FeaturePolicy implements Cloneable {
    @SerializedName("share_screen")
    public Boolean shareScreen;
    @SerializedName("sos_share_screen")
    public Boolean sosShareScreen;
    @SerializedName("remote_stylus")
    public Boolean remoteStylus;
    @SerializedName("remote_control")
    public Boolean remoteControl;
    @SerializedName("remote_reboot")
    public Boolean remoteReboot;
    /**
     * Mapped to the JSON key comment by its field name; it has no sos counterpart.
     */
    public String comment;

    @SerializedName("audio_quality")
    public Integer audioQuality;
    @SerializedName("sos_audio_quality")
    public Integer sosAudioQuality;
    @SerializedName("video_codec")
    public Integer videoCodec;
    @SerializedName("sos_video_codec")
    public Integer sosVideoCodec;
    @SerializedName("video_profile")
    public Integer videoProfile;
    @SerializedName("sos_video_profile")
    public Integer sosVideoProfile;
    @SerializedName("conn_fps")
    public Integer connFps;
    @SerializedName("sos_conn_fps")
    public Integer sosConnFps;
    @SerializedName("quic")
    public Boolean quic;
    @SerializedName("sos_quic")
    public Boolean sosQuic;

    /**
     * With sos true, only sosAudioQuality is consulted. A null there returns null even when
     * audioQuality is set; there is no fallback. A new AudioCapability is built on each call, so
     * each caller gets its own object. The other capability getters below follow the same rule.
     */
    public AudioCapability getAudioQuality(boolean sos) {
        if (sos) {
            return (sosAudioQuality != null) ? new AudioCapability(sosAudioQuality) : null;
        }
        return (audioQuality != null) ? new AudioCapability(audioQuality) : null;
    }

    public VideoCodecCapability getVideoCodec(boolean sos) {
        if (sos) {
            return (sosVideoCodec != null) ? new VideoCodecCapability(sosVideoCodec) : null;
        }
        return (videoCodec != null) ? new VideoCodecCapability(videoCodec) : null;
    }

    public ProfileCapability getVideoProfile(boolean sos) {

        if (sos) {
            return (sosVideoProfile != null) ? new ProfileCapability(sosVideoProfile) : null;
        }
        return (videoProfile != null) ? new ProfileCapability(videoProfile) : null;
    }

    /**
     * Example: connFps 30 and sosConnFps null give an FpsCapability of 30 for sos false and null
     * for sos true.
     */
    public FpsCapability getConnFps(boolean sos) {
        if (sos) {
            return (sosConnFps != null) ? new FpsCapability(sosConnFps) : null;
        }
        return (connFps != null) ? new FpsCapability(connFps) : null;
    }

    /**
     * Unlike the capability getters, this returns a plain boolean and treats an absent value as
     * false.
     */
    public boolean isQuic(boolean sos) {
        if (sos) {
            return sosQuic != null && sosQuic;
        }
        return quic != null && quic;
    }

    @NonNull
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FeaturePolicy that = (FeaturePolicy) o;
        return ObjectUtils.isEqual(shareScreen, that.shareScreen) && ObjectUtils.isEqual(sosShareScreen, that.sosShareScreen) && ObjectUtils.isEqual(remoteStylus, that.remoteStylus) && ObjectUtils.isEqual(remoteControl, that.remoteControl) && ObjectUtils.isEqual(remoteReboot, that.remoteReboot) && ObjectUtils.isEqual(comment, that.comment) && ObjectUtils.isEqual(audioQuality, that.audioQuality) && ObjectUtils.isEqual(sosAudioQuality, that.sosAudioQuality) && ObjectUtils.isEqual(videoCodec, that.videoCodec) && ObjectUtils.isEqual(sosVideoCodec, that.sosVideoCodec) && ObjectUtils.isEqual(videoProfile, that.videoProfile) && ObjectUtils.isEqual(sosVideoProfile, that.sosVideoProfile) && ObjectUtils.isEqual(connFps, that.connFps) && ObjectUtils.isEqual(sosConnFps, that.sosConnFps) && ObjectUtils.isEqual(quic, that.quic) && ObjectUtils.isEqual(sosQuic, that.sosQuic);
    }

    /**
     * Not a merge: a null field in policy clears the matching field here. PolicySet.copyFrom
     * relies on this when it updates an existing feature section.
     */
    public void copyFrom(@Nullable FeaturePolicy policy) {
        if (policy == null) {
            return;
        }

        shareScreen = policy.shareScreen;
        sosShareScreen = policy.sosShareScreen;
        remoteStylus = policy.remoteStylus;
        remoteControl = policy.remoteControl;
        remoteReboot = policy.remoteReboot;
        comment = policy.comment;
        audioQuality = policy.audioQuality;
        sosAudioQuality = policy.sosAudioQuality;
        videoCodec = policy.videoCodec;
        sosVideoCodec = policy.sosVideoCodec;
        videoProfile = policy.videoProfile;
        sosVideoProfile = policy.sosVideoProfile;
        connFps = policy.connFps;
        sosConnFps = policy.sosConnFps;
        quic = policy.quic;
        sosQuic = policy.sosQuic;
    }

    /**
     * Uses the same sixteen fields as equals, which keeps the two consistent.
     */
    @Override
    public int hashCode() {
        return ObjectUtils.hash(shareScreen, sosShareScreen, remoteStylus, remoteControl, remoteReboot, comment, audioQuality, sosAudioQuality, videoCodec, sosVideoCodec, videoProfile, sosVideoProfile, connFps, sosConnFps, quic, sosQuic);
    }
}
