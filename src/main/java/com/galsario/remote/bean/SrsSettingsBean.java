/*
 * Holds video and input settings as read from JSON through Gson, with each field mapped to the key
 * named in its SerializedName. Fields are boxed so a key missing from the JSON stays null and can
 * be told apart from a real value. merge folds another bean into this one: each setter writes only
 * when ObjectUtils.isEqual sees a difference and reports whether it wrote, and merge ORs those
 * results into one changed flag. equals, hashCode and toString all cover the same fifteen fields.
 */
package com.galsario.remote.bean;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.galsario.remote.utils.ObjectUtils;

import com.google.gson.annotations.SerializedName;

public class SrsSettingsBean {

    /**
     * Null means the value is unknown, not false; getBlankScreen passes the null through to
     * callers.
     */
    @SerializedName("BlankScreen")
    private Boolean blankScreen;

    /**
     * Arrives as a number; isCanEnableBlankScreen turns it into a Boolean.
     */
    @SerializedName("CanEnableBlankScreen")
    private Integer canEnableBlankScreen;

    @SerializedName("LockInput")
    private Boolean lockInput;
    @SerializedName("Fps")
    private Integer fps;
    @SerializedName("ShowCursor")
    private Integer showCursor;
    @SerializedName("hwAcceleration")
    private String hwAcceleration;
    @SerializedName("captor")
    private String captor;
    @SerializedName("videoEncodingFormat")
    private String videoEncodingFormat;

    @SerializedName("encoderProfile")
    private Integer encoderProfile;

    /**
     * The Java name differs from the JSON key srsOl, so renaming this field leaves the JSON
     * mapping unchanged while changing the annotation value would break it.
     */
    @SerializedName("srsOl")
    private Integer overlapCnt;

    @SerializedName("srsError")
    private Integer videoError;

    /**
     * Read as a Long so an unsigned 32-bit value from the JSON fits; getAnnotation narrows it to
     * int.
     */
    @SerializedName("Annotation")
    private Long annotation;

    @SerializedName("MaxFPS")
    private Integer maxFps;

    @SerializedName("MaxAudio")
    private Integer maxAudio;

    /**
     * Nested object from the PolicyControl key, compared by its own equals on both of its values.
     */
    @SerializedName("PolicyControl")
    private PolicyControl policyControl;


    /**
     * Each setter here writes and returns true only when ObjectUtils.isEqual sees the new value as
     * different, and returns false otherwise, so merge can tell whether anything changed.
     */
    private boolean setShowCursor(Integer showCursor) {
        if (!ObjectUtils.isEqual(this.showCursor, showCursor)) {
            this.showCursor = showCursor;
            return true;
        }

        return false;
    }

    private boolean setVideoError(Integer videoError) {
        if (!ObjectUtils.isEqual(this.videoError, videoError)) {
            this.videoError = videoError;
            return true;
        }

        return false;
    }

    private boolean setAnnotation(Long annotation) {
        if (!ObjectUtils.isEqual(this.annotation, annotation)) {
            this.annotation = annotation;
            return true;
        }

        return false;
    }

    private boolean setBlankScreen(Boolean blankScreen) {
        if (!ObjectUtils.isEqual(this.blankScreen, blankScreen)) {
            this.blankScreen = blankScreen;
            return true;
        }

        return false;
    }

    private boolean setCanEnableBlankScreen(Integer canEnableBlankScreen) {
        if (!ObjectUtils.isEqual(this.canEnableBlankScreen, canEnableBlankScreen)) {
            this.canEnableBlankScreen = canEnableBlankScreen;
            return true;
        }

        return false;
    }

    private boolean setCaptor(String captor) {
        if (!ObjectUtils.isEqual(this.captor, captor)) {
            this.captor = captor;
            return true;
        }

        return false;
    }

    private boolean setEncoderProfile(Integer encoderProfile) {
        if (!ObjectUtils.isEqual(this.encoderProfile, encoderProfile)) {
            this.encoderProfile = encoderProfile;
            return true;
        }

        return false;
    }

    private boolean setFps(Integer fps) {
        if (!ObjectUtils.isEqual(this.fps, fps)) {
            this.fps = fps;
            return true;
        }

        return false;
    }

    private boolean setHwAcceleration(String hwAcceleration) {
        if (!ObjectUtils.isEqual(this.hwAcceleration, hwAcceleration)) {
            this.hwAcceleration = hwAcceleration;
            return true;
        }

        return false;
    }

    private boolean setLockInput(Boolean lockInput) {
        if (!ObjectUtils.isEqual(this.lockInput, lockInput)) {
            this.lockInput = lockInput;
            return true;
        }

        return false;
    }

    private boolean setOverlapCnt(Integer overlapCnt) {
        if (!ObjectUtils.isEqual(this.overlapCnt, overlapCnt)) {
            this.overlapCnt = overlapCnt;
            return true;
        }

        return false;
    }

    /**
     * Accepts null, and merge calls it without a null check, so a source with no policy clears the
     * policy held here.
     */
    public boolean setPolicyControl(@Nullable PolicyControl policyControl) {
        if (!ObjectUtils.isEqual(this.policyControl, policyControl)) {
            this.policyControl = policyControl;
            return true;
        }

        return false;
    }


    public boolean setVideoEncodingFormat(String videoEncodingFormat) {
        if (!ObjectUtils.isEqual(this.videoEncodingFormat, videoEncodingFormat)) {
            this.videoEncodingFormat = videoEncodingFormat;
            return true;
        }

        return false;
    }


    @Deprecated
    @VisibleForTesting
    public boolean merge(@Nullable SrsSettingsBean srsSettings) {
        // When ObjectUtils.isEqual finds the two beans equal, nothing is written and false is
        // returned.
        if (ObjectUtils.isEqual(this, srsSettings)) {
            return false;
        }
        if (srsSettings == null) {
            return false;
        }

        // Source values are read into locals first, then each non-null one is offered to its
        // setter; a null in the source means no information and keeps the current value.
        boolean dirty = false;
        Boolean blankScreen = srsSettings.blankScreen;
        Integer canEnableBlankScreen = srsSettings.canEnableBlankScreen;
        Integer fps = srsSettings.fps;
        Boolean lockInput = srsSettings.lockInput;
        Integer showCursor = srsSettings.showCursor;
        String hwAcceleration = srsSettings.hwAcceleration;
        String captor = srsSettings.captor;
        String videoEncodingFormat = srsSettings.videoEncodingFormat;
        Integer encoderProfile = srsSettings.encoderProfile;
        Integer overlapCnt = srsSettings.overlapCnt;
        Integer videoError = srsSettings.videoError;
        Long annotation = srsSettings.annotation;
        Integer maxFps = srsSettings.maxFps;
        Integer maxAudio = srsSettings.maxAudio;

        // Uses |= rather than || so every setter still runs after the first change is found.
        // Example: this bean has fps 30 and lockInput false, the source has fps null and lockInput
        // true; fps stays 30, lockInput becomes true and merge returns true.
        if (blankScreen != null) {
            dirty |= setBlankScreen(blankScreen);
        }
        if (canEnableBlankScreen != null) {
            dirty |= setCanEnableBlankScreen(canEnableBlankScreen);
        }
        if (fps != null) {
            dirty |= setFps(fps);
        }
        if (lockInput != null) {
            dirty |= setLockInput(lockInput);
        }
        if (showCursor != null) {
            dirty |= setShowCursor(showCursor);
        }
        if (hwAcceleration != null) {
            dirty |= setHwAcceleration(hwAcceleration);
        }
        if (captor != null) {
            dirty |= setCaptor(captor);
        }
        if (videoEncodingFormat != null) {
            dirty |= setVideoEncodingFormat(videoEncodingFormat);
        }
        if (encoderProfile != null) {
            dirty |= setEncoderProfile(encoderProfile);
        }
        if (overlapCnt != null) {
            dirty |= setOverlapCnt(overlapCnt);
        }
        if (videoError != null) {
            dirty |= setVideoError(videoError);
        }
        if (annotation != null) {
            dirty |= setAnnotation(annotation);
        }
        if (maxFps != null) {
            dirty |= setMaxFps(maxFps);
        }
        if (maxAudio != null) {
            dirty |= setMaxAudio(maxAudio);
        }
        // Unlike the fields above, policyControl is copied even when the source's value is null.
        dirty |= setPolicyControl(srsSettings.policyControl);
        return dirty;
    }


    @Nullable
    public Integer getAnnotation() {
        // A missing annotation stays null rather than becoming 0.
        if (annotation == null) {
            return null;
        }
        // an all-ones unsigned 32-bit value is reported as -1
        Long FULL = Long.valueOf(0xFFFFFFFFL);
        // The Long is narrowed to its low 32 bits: 5 gives 5, 4294967295 gives -1 and 4294967296
        // gives 0, since bits above the 32nd are dropped.
        return (int) (FULL.equals(annotation) ? 0xFFFFFFFF : annotation);
    }

    @Nullable
    public String getCaptor() {
        return captor;
    }

    @Nullable
    public Integer getEncoderProfile() {
        return encoderProfile;
    }

    @Nullable
    public Integer getFps() {
        return fps;
    }


    @Nullable
    public String getHwAcceleration() {
        return hwAcceleration;
    }


    @Override
    public boolean equals(@Nullable Object o) {
        if (o == this) return true;
        if (o == null) return false;
        if (!(o instanceof SrsSettingsBean)) return false;
        SrsSettingsBean that = (SrsSettingsBean) o;
        // Returns false as soon as any of the fifteen fields differs and true only when all match;
        // the trailing ? false : true turns this any-difference test into equality.
        return !ObjectUtils.isEqual(blankScreen, that.blankScreen)
                || !ObjectUtils.isEqual(canEnableBlankScreen, that.canEnableBlankScreen)
                || !ObjectUtils.isEqual(lockInput, that.lockInput)
                || !ObjectUtils.isEqual(fps, that.fps)
                || !ObjectUtils.isEqual(showCursor, that.showCursor)
                || !ObjectUtils.isEqual(hwAcceleration, that.hwAcceleration)
                || !ObjectUtils.isEqual(captor, that.captor)
                || !ObjectUtils.isEqual(videoEncodingFormat, that.videoEncodingFormat)
                || !ObjectUtils.isEqual(encoderProfile, that.encoderProfile)
                || !ObjectUtils.isEqual(overlapCnt, that.overlapCnt)
                || !ObjectUtils.isEqual(videoError, that.videoError)
                || !ObjectUtils.isEqual(annotation, that.annotation)
                || !ObjectUtils.isEqual(maxFps, that.maxFps)
                || !ObjectUtils.isEqual(maxAudio, that.maxAudio)
                || !ObjectUtils.isEqual(policyControl, that.policyControl)
                ? false : true;
    }

    public Integer getMaxAudio() {
        return maxAudio;
    }

    public Integer getMaxFps() {
        return maxFps;
    }

    @Nullable
    public Integer getOverlapCnt() {
        return overlapCnt;
    }

    @Override
    public int hashCode() {
        // Lists the same fifteen fields that equals compares, in a different order; a field added
        // to one must be added to the other so equal beans keep hashing alike.
        return ObjectUtils.hash(blankScreen,
                canEnableBlankScreen,
                lockInput,
                fps,
                showCursor,
                hwAcceleration,
                captor,
                videoEncodingFormat,
                encoderProfile,
                overlapCnt,
                videoError,
                maxFps,
                maxAudio,
                annotation,
                policyControl);
    }

    public PolicyControl getPolicyControl() {
        return policyControl;
    }

    public String getVideoEncodingFormat() {
        return videoEncodingFormat;
    }

    @Nullable
    public Integer getVideoError() {
        return videoError;
    }

    @Nullable
    public Boolean getBlankScreen() {
        return blankScreen;
    }

    @Nullable
    public Boolean isCanEnableBlankScreen() {
        // Any positive number counts as true, 0 and negatives give false, and a missing value
        // stays null: 2 gives true, 0 gives false.
        return canEnableBlankScreen == null ? null : canEnableBlankScreen > 0 ? true : false;
    }

    @Nullable
    public Boolean getLockInput() {
        return lockInput;
    }

    @Nullable
    public Boolean isShowCursor() {
        // Same mapping as isCanEnableBlankScreen: positive is true, zero or negative is false, and
        // null stays null.
        return showCursor == null ? null : showCursor > 0 ? true : false;
    }

    @Override
    public String toString() {
        // videoEncodingFormat is printed under the label videoCodec, so log lines show that name
        // instead.
        return "SrsSettingsBean{" +
                "BlankScreen=" + blankScreen +
                ", CanEnableBlankScreen=" + canEnableBlankScreen +
                ", LockInput=" + lockInput +
                ", Fps=" + fps +
                ", ShowCursor=" + showCursor +
                ", hwAcceleration='" + hwAcceleration + '\'' +
                ", captor='" + captor + '\'' +
                ", videoCodec='" + videoEncodingFormat + '\'' +
                ", encoderProfile=" + encoderProfile +
                ", overlapCnt=" + overlapCnt +
                ", videoError=" + videoError +
                ", annotation=" + annotation +
                ", maxFPS=" + maxFps +
                ", maxAudio=" + maxAudio +
                ", policyControl=" + policyControl + '}';
    }

    /**
     * Public counterparts of the private setters, with the same write-only-on-change result that
     * merge relies on.
     */
    public boolean setMaxAudio(Integer maxAudio) {
        if (!ObjectUtils.isEqual(this.maxAudio, maxAudio)) {
            this.maxAudio = maxAudio;
            return true;
        }

        return false;
    }

    public boolean setMaxFps(Integer maxFps) {
        if (!ObjectUtils.isEqual(this.maxFps, maxFps)) {
            this.maxFps = maxFps;
            return true;
        }

        return false;
    }

    /**
     * Policy switches that arrive as numbers; unlike the outer bean, a missing value reads as
     * FALSE here rather than null.
     */
    public static class PolicyControl {
        @SerializedName("BlankScreen")
        private Integer blankScreen;

        @SerializedName("LockInput")
        private Integer lockInput;

        /**
         * Leaves both values null, which both getters report as FALSE.
         */
        public PolicyControl() {
        }

        public Boolean isBlankScreen() {
            return blankScreen == null ? Boolean.FALSE : blankScreen > 0 ? Boolean.TRUE : Boolean.FALSE;
        }

        public Boolean isLockInput() {
            return lockInput == null ? Boolean.FALSE : lockInput > 0 ? Boolean.TRUE : Boolean.FALSE;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Requires the exact same class rather than instanceof, so a subclass instance never
            // equals a plain PolicyControl.
            if (o == null || getClass() != o.getClass()) return false;
            PolicyControl that = (PolicyControl) o;
            return ObjectUtils.isEqual(blankScreen, that.blankScreen)
                    && ObjectUtils.isEqual(lockInput, that.lockInput);
        }

        @Override
        public int hashCode() {
            return ObjectUtils.hash(blankScreen, lockInput);
        }

        @Override
        public String toString() {
            return "PolicyControl{" +
                    "blankScreen=" + blankScreen +
                    ", lockInput=" + lockInput + '}';
        }
    }
}
