package com.galsario.remote.session.builder;

import androidx.annotation.Nullable;

/**
 * What the user changed during one session (monitor, frame rate, video quality), kept for the
 * session's tracking and quality hints. Each value stays null until it is first set.
 */
public class SessionUsage {
    @Nullable
    private Boolean monitorChanged;
    @Nullable
    private Boolean fpsChanged;
    @Nullable
    private Boolean videoQualityChanged;

    @Nullable
    public Boolean getMonitorChanged() {
        return monitorChanged;
    }

    public void setMonitorChanged(@Nullable Boolean monitorChanged) {
        this.monitorChanged = monitorChanged;
    }

    @Nullable
    public Boolean getFpsChanged() {
        return fpsChanged;
    }

    public void setFpsChanged(@Nullable Boolean fpsChanged) {
        this.fpsChanged = fpsChanged;
    }

    @Nullable
    public Boolean getVideoQualityChanged() {
        return videoQualityChanged;
    }

    public void setVideoQualityChanged(@Nullable Boolean videoQualityChanged) {
        this.videoQualityChanged = videoQualityChanged;
    }
}
