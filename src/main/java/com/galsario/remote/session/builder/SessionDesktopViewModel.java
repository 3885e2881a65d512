/*
 * Holds the observable state of a remote desktop session's adjustable settings: video quality,
 * frame rate, keyboard and mouse lock, blank screen, viewer mode, and audio format and volume
 * policy. Change requests are forwarded to controllers injected through chained setters. Request
 * methods return early when no controller is set. Most then drop a request that repeats the
 * current value or arrives while one is loading, publish a loading state, call the controller, and
 * on a nonzero result publish a state carrying that code. Answers that arrive later go through the
 * update methods, which publish new states built from the result and from fields of the current
 * state, so each LiveData is the only link between a request and its answer.
 */
package com.galsario.remote.session.builder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.session.ResourceTypes;
import app.session.SessionAnnotationController;

import com.galsario.remote.audio.AudioFormat;
import com.galsario.remote.session.ResourceContract;
import com.galsario.remote.session.ResourceProvider;
import com.galsario.remote.session.SessionContract;
import com.galsario.remote.session.SessionStateContract;
import com.galsario.remote.session.SessionStates;
import com.galsario.remote.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionDesktopViewModel extends ViewModel {
    private final Logger log = LoggerFactory.getLogger("ST-SessionDesktopViewModel");

    /**
     * Each controller stays null until its chained setter runs; while null, the matching request
     * method returns at once.
     */
    private ResourceProvider.ResourceMapper videoQualityController;

    private ResourceContract.ResourceConverter fpsController;

    private SessionStateContract.BooleanConverter lockKbdController;

    private SessionStates.BoolMapper blankScreenController;

    private SessionAnnotationController desktopViewer;

    private SessionContract.ResourceCallback audioQualityController;

    public final MutableLiveData<SessionStates.StateHolder> blankScreenState                     = new MutableLiveData<>();
    public final MutableLiveData<SessionStateContract.SessionStatus> lockKbdState                = new MutableLiveData<>();
    public final MutableLiveData<ResourceContract.ResourceStatus> fpsState                       = new MutableLiveData<>();
    public final MutableLiveData<ResourceProvider.Resource> videoQualityState                    = new MutableLiveData<>();
    public final MutableLiveData<ResourceTypes.Resource> viewerState                             = new MutableLiveData<>();
    /**
     * Starts null, so observers see no mode until onModeChanged posts the first one.
     */
    public final MutableLiveData<Integer> viewOnly                                               = new MutableLiveData<>(null);
    public final MutableLiveData<SessionContract.AudioResource>  audioQualityState               = new MutableLiveData<>();
    /**
     * Starts as an empty list; updateAudioCapabilities replaces it and ignores null.
     */
    public final MutableLiveData<List<AudioFormat>> audioCapabilities                            = new MutableLiveData<>(new ArrayList<>());
    /**
     * Changed in place by setAudioMute, handleCommand and the audio update methods, all of which
     * do nothing while it holds null.
     */
    public final MutableLiveData<SessionContract.SessionPolicy> audioVolumeState                        = new MutableLiveData<>();
    public final MutableLiveData<Boolean> readyState                                             = new MutableLiveData<>(true);
    /**
     * Filled by postError from any thread; clearError empties it with setValue, so clearError must
     * run on the main thread.
     */
    public final MutableLiveData<Exception> errorState                                           = new MutableLiveData<>();
    /**
     * The redirected mic's status as the native client reports it; null until the first report.
     */
    public final MutableLiveData<com.galsario.remote.session.MicState.Status> micStatus         = new MutableLiveData<>();
    /**
     * The clipboard sync mode and the copy-paste share mode the session runs with; null until
     * reported, which the tracking of clipboard use counts as unset.
     */
    public final MutableLiveData<clipboard.ClipboardState.Item> clipboardItem                    = new MutableLiveData<>();
    public final MutableLiveData<Integer> clipboardDirection                                     = new MutableLiveData<>();
    /**
     * The device network's state under the session; null until reported.
     */
    public final MutableLiveData<com.galsario.remote.session.NetworkMonitor.Status> networkStatus = new MutableLiveData<>();
    /**
     * The clipboard compatible mode of the app settings, posted by the presenter when it binds.
     */
    public final MutableLiveData<Boolean> remoteSettingEnabled                                   = new MutableLiveData<>(false);

    public void postError(Exception e) {
        errorState.postValue(e);
    }

    /**
     * Keeps the request and background flag of the current state and posts only when
     * ObjectUtils.isSame reports a difference, so an identical repeated report wakes no observer.
     * getValue reflects a postValue only once the main thread applies it, so two reports close
     * together compare against the same older state.
     */
    public void updateFpsResult(int result, Integer max, Integer featMax) {
        log.trace("result:{}, maxFps:{}, featMax:{}", result, max, featMax);
        final ResourceContract.ResourceStatus oldState = fpsState.getValue();
        final ResourceContract.ResourceStatus newState;
        if (oldState != null) {
            newState = ResourceContract.ResourceStatus.createIdleBackground(oldState.request,
                    result,
                    max,
                    featMax,
                    oldState.background);
        } else {
            newState = ResourceContract.ResourceStatus.createIdleBackground(null,
                    result,
                    max,
                    featMax,
                    null);
        }
        if (!ObjectUtils.isSame(oldState, newState)) {
            fpsState.postValue(newState);
        }
    }

    /**
     * Carries the current state's flagB into the new one and posts only when the two differ.
     */
    public void updateLockKbdResult(Boolean result) {
        final SessionStateContract.SessionStatus oldState = lockKbdState.getValue();
        final SessionStateContract.SessionStatus newState;
        if (oldState != null) {
            newState = SessionStateContract.SessionStatus.createIdle(oldState.flagB, result);
        } else {
            newState = SessionStateContract.SessionStatus.createIdle(null,
                    result);
        }
        if (!ObjectUtils.isSame(oldState, newState)) {
            lockKbdState.postValue(newState);
        }
    }

    /**
     * Posts on every call, even when the mode equals the current one, keeping the current request;
     * requestVideoQuality compares later requests with this mode.
     */
    public void updateVideoMode(int mode) {
        log.trace("mode:{}", mode);
        final ResourceProvider.Resource oldState = videoQualityState.getValue();
        if (oldState == null) {
            videoQualityState.postValue(ResourceProvider.Resource.ofIdleRequest(null, mode));
        } else {
            videoQualityState.postValue(ResourceProvider.Resource.ofIdleRequest(oldState.request, mode));
        }
    }

    /**
     * Changes the current state in place with setError(0) and reposts the same instance only when
     * that call returns true; with no state nothing happens.
     */
    public void retryAudioQuality() {
        log.trace("");
        final SessionContract.AudioResource oldState = audioQualityState.getValue();
        if (oldState == null) {
            return;
        }
        if (oldState.setError(0)) {
            audioQualityState.postValue(oldState);
        }
    }

    public void clearError() {
        errorState.setValue(null);
    }

    /**
     * Uses setValue, so it must run on the main thread. Unlike the other requests it drops a call
     * only while loading, not when req repeats; the answer arrives through the onResponse listener
     * installed by setViewer.
     */
    public void requestViewerMode(int req) {
        log.trace("req:{}", req);
        if (desktopViewer == null) {
            return;
        }
        final ResourceTypes.Resource oldState = viewerState.getValue();
        if (oldState == null) {
            viewerState.setValue(ResourceTypes.Resource.loading(req, null));
            desktopViewer.setAnnotationMode(req);
        } else {
            if (oldState.state == ResourceTypes.ResourceState.LOADING) {
                log.warn("Last request still in progress, skip");
                return;
            }
            // Pairs the new request with the mode last reported, so that mode is still visible
            // while loading.
            viewerState.setValue(ResourceTypes.Resource.loading(req, oldState.mode));
            desktopViewer.setAnnotationMode(req);
        }
    }

    /**
     * Dropped unless the current state is IDLE, and dropped when the format equals the current
     * one. With current format A idle, requesting B records A as the previous value and sets
     * loading for B; a controller result of 3 then posts B with error 3 and previous A.
     */
    public void requestAudioQuality(@NonNull AudioFormat audioFormat, @Nullable Integer port, boolean isBackground) {
        log.trace("fmt:{}, option:{}", audioFormat, port);
        if (audioQualityController == null) {
            return;
        }

        final SessionContract.AudioResource oldState = audioQualityState.getValue();
        if (oldState != null) {
            if (oldState.state != SessionContract.ResourceState.IDLE) {
                log.warn("AudioQuality already in loading, discard the new request");
                return;
            } else if (ObjectUtils.isSame(oldState.format, audioFormat)) {
                log.trace("Skip to reset audio quality to {} multi times", audioFormat);
                return;
            }
        }

        final AudioFormat lastValue = oldState != null ? oldState.format : null;
        // Set (on the main thread, which asks) before the request goes out: the computer's answer
        // reaches updateAudioFormat on the audio thread, which must find the request pending.
        audioQualityState.setValue(SessionContract.AudioResource.newLoading(audioFormat, lastValue, isBackground));
        final int result = audioQualityController.onAudioFormat(audioFormat, port);
        // A zero result leaves the loading state in place; any other result is stored as the error
        // of the new state.
        if (result != 0) {
            audioQualityState.postValue(SessionContract.AudioResource.newIdleWithError(audioFormat, lastValue, result, isBackground));
        }
    }

    /**
     * Each controller setter returns this so they can be chained after construction.
     */
    public SessionDesktopViewModel setAudioQualityController(SessionContract.ResourceCallback controller) {
        this.audioQualityController = controller;
        return this;
    }

    public SessionDesktopViewModel setBlankScreenController(SessionStates.BoolMapper controller) {
        this.blankScreenController = controller;
        return this;
    }

    public SessionDesktopViewModel setFpsController(ResourceContract.ResourceConverter controller) {
        this.fpsController = controller;
        return this;
    }

    public SessionDesktopViewModel setLockKbdController(SessionStateContract.BooleanConverter controller) {
        this.lockKbdController = controller;
        return this;
    }

    public void setViewerEnabled(boolean enable) {
        log.trace("enable:{}", enable);
        // Like every viewer call here, does nothing before setViewer has supplied a controller.
        if (desktopViewer == null) {
            return;
        }
        desktopViewer.setEnabled(enable);
    }

    /**
     * Repeat is checked before loading, so re-requesting the pending level is dropped as a repeat.
     * With mode 2 idle, requesting 3 posts loading(3, previous 2) and calls map(3); a result of 5
     * posts idle(3, 2, error 5), while 0 leaves it loading until something else, such as
     * updateVideoMode, posts a value.
     */
    public void requestVideoQuality(int level) {
        log.trace("request quality:{}", level);
        if (videoQualityController == null) {
            return;
        }
        final ResourceProvider.Resource oldState = videoQualityState.getValue();
        if (oldState != null && ObjectUtils.isSame(oldState.mode, level)) {
            log.trace("Skip to reset video quality to {} multi times", level);
            return;
        } else if (oldState != null && oldState.state == ResourceProvider.ResourceState.LOADING) {
            log.warn("Last request still in progress, skip");
            return;
        }
        final Integer lastValue = oldState != null ? oldState.mode : null;
        // Several postValue calls made before the main thread runs deliver only the last, so when
        // map fails at once observers may see only the error state.
        videoQualityState.postValue(ResourceProvider.Resource.ofLoading(level, lastValue));
        final int res = videoQualityController.map(level);
        if (res != 0) {
            videoQualityState.postValue(ResourceProvider.Resource.ofIdle(level, lastValue, res));
        }
    }

    public SessionDesktopViewModel setVideoQualityController(ResourceProvider.ResourceMapper controller) {
        this.videoQualityController = controller;
        return this;
    }

    public void setViewerVisible(boolean visible) {
        log.trace("enable:{}", visible);
        if (desktopViewer == null) {
            return;
        }
        desktopViewer.setViewOnly(visible);
    }

    public SessionDesktopViewModel setViewer(SessionAnnotationController controller) {
        // The controller must not be null, since a listener is installed on it at once; that
        // listener posts viewer answers and view-only changes with postValue, which any thread may
        // call.
        desktopViewer = controller;
        desktopViewer.setListener(new SessionAnnotationController.SessionListener() {
            @Override
            public void onResponse(int res) {
                // Keeps the request being answered and stores res with it.
                final ResourceTypes.Resource oldState = viewerState.getValue();
                if (oldState == null) {
                    viewerState.postValue(ResourceTypes.Resource.idle(null, res));
                } else {
                    viewerState.postValue(ResourceTypes.Resource.idle(oldState.request, res));
                }
            }

            @Override
            public void onModeChanged(int mode) {
                log.trace("viewOnly:{}", mode);
                viewOnly.postValue(mode);
            }
        });
        return this;
    }

    public void stopViewer() {
        log.trace("");
        if (desktopViewer == null) {
            return;
        }
        // Forwards to annotate without changing any state here.
        desktopViewer.annotate();
    }

    public void setAudioMute(boolean mute) {
        log.trace("mute:{}", mute);
        if (audioQualityController == null) {
            return;
        }
        // The controller is called even when no volume state exists; the state is changed in place
        // and reposted only if the call succeeded and setMuted reports a change.
        final SessionContract.SessionPolicy oldState = audioVolumeState.getValue();
        final boolean success = audioQualityController.onBackgroundChanged(mute);
        if (oldState != null && success && oldState.setMuted(mute)) {
            audioVolumeState.postValue(oldState);
        }
    }

    public void requestBlankScreen(final boolean req) {
        if (blankScreenController == null) {
            return;
        }

        // Same rules as requestLockKbd, applied to primaryFlag: a repeat or an overlapping request
        // is dropped, and a nonzero result is posted with the previous flag.
        final SessionStates.StateHolder oldState = blankScreenState.getValue();
        if (oldState != null && ObjectUtils.isSame(oldState.primaryFlag, req)) {
            log.warn("Skip to reset blankScreen to {} multi times", req);
            return;
        } else if (oldState != null && oldState.state == SessionStates.LoadState.LOADING) {
            log.warn("Last request still in progress, skip");
            return;
        }

        final Boolean lastValue = oldState != null ? oldState.primaryFlag : null;
        blankScreenState.postValue(SessionStates.StateHolder.ofLoading(req, lastValue));
        final int res = blankScreenController.map(req);
        if (res != 0) {
            blankScreenState.postValue(SessionStates.StateHolder.ofIdle(req, lastValue, res));
        }
    }

    public void requestFps(int req, boolean isBackground) {
        if (fpsController == null) {
            return;
        }

        // Carries the current fps, max and featMax into both the loading and the error states, so
        // limits from updateFpsResult survive a request. With fps 30 and max 60, requesting 60
        // posts loading for 60 with previous 30 and max 60; a result of 2 posts the same values
        // with error 2.
        final ResourceContract.ResourceStatus oldState = fpsState.getValue();
        if (oldState != null && ObjectUtils.isSame(oldState.fps, req)) {
            log.trace("Skip to reset fps to {} multi times", req);
            return;
        } else if (oldState != null && oldState.state == ResourceContract.ResourceState.LOADING) {
            log.warn("Last request still in progress, skip");
            return;
        }

        if (oldState != null) {
            fpsState.postValue(ResourceContract.ResourceStatus.createLoading(req, oldState.fps, oldState.max, oldState.featMax, isBackground));
        } else {
            fpsState.postValue(ResourceContract.ResourceStatus.createLoading(req, null, null, null, isBackground));
        }
        final int res = fpsController.convert(req);
        if (res != 0) {
            if (oldState != null) {
                fpsState.postValue(ResourceContract.ResourceStatus.createIdle(req, oldState.fps, oldState.max, oldState.featMax, res, isBackground));
            } else {
                fpsState.postValue(ResourceContract.ResourceStatus.createIdle(req, null, null, null, res, isBackground));
            }
        }
    }

    public void requestLockKbd(boolean req) {
        if (lockKbdController == null) {
            return;
        }

        // Drops a request equal to flagA or made while loading; otherwise posts loading with the
        // previous flagA, calls toInt, and on a nonzero result posts that code.
        final SessionStateContract.SessionStatus oldState = lockKbdState.getValue();
        if (oldState != null && ObjectUtils.isSame(oldState.flagA, req)) {
            log.warn("Skip to reset lockKbd to {} multi times", req);
            return;
        } else if (oldState != null && oldState.state == SessionStateContract.LoadState.LOADING) {
            log.warn("Last request still in progress, skip");
            return;
        }

        final Boolean lastValue = oldState != null ? oldState.flagA : null;
        lockKbdState.postValue(SessionStateContract.SessionStatus.createLoading(req, lastValue));
        final int res = lockKbdController.toInt(req);
        if (res != 0) {
            lockKbdState.postValue(SessionStateContract.SessionStatus.create(req, lastValue, res));
        }
    }

    /**
     * Null until setLockMouseController runs, which leaves setLockRemoteMouse doing nothing.
     */
    private SessionStateContract.BooleanConverter lockMouseController;

    public final MutableLiveData<SessionStateContract.SessionStatus> lockMouseState = new MutableLiveData<>();

    public SessionDesktopViewModel setLockMouseController(SessionStateContract.BooleanConverter controller) {
        this.lockMouseController = controller;
        return this;
    }

    /**
     * Asks the remote computer to lock or release its mouse, with the same rules as requestLockKbd:
     * a repeated or overlapping request is dropped, the state is loading while the controller
     * works, and a nonzero result marks it idle with that code.
     */
    public void setLockRemoteMouse(boolean req) {
        if (lockMouseController == null) {
            return;
        }
        final SessionStateContract.SessionStatus oldState = lockMouseState.getValue();
        if (oldState != null && ObjectUtils.isSame(oldState.flagA, req)) {
            log.warn("Skip to reset lockMouse to {} multi times", req);
            return;
        } else if (oldState != null && oldState.state == SessionStateContract.LoadState.LOADING) {
            log.warn("Last request still in progress, skip");
            return;
        }
        final Boolean lastValue = oldState != null ? oldState.flagA : null;
        lockMouseState.postValue(SessionStateContract.SessionStatus.createLoading(req, lastValue));
        final int res = lockMouseController.toInt(req);
        if (res != 0) {
            lockMouseState.postValue(SessionStateContract.SessionStatus.create(req, lastValue, res));
        }
    }

    public void setViewerQuality(int quality) {
        if (desktopViewer == null) {
            return;
        }
        // Forwards the quality to requestMode without touching viewerState.
        desktopViewer.requestMode(quality);
    }

    public void updateAudioCapabilities(@Nullable List<AudioFormat> capabilities) {
        // Null keeps the current list; an empty list is posted like any other.
        if (capabilities == null) {
            return;
        }
        log.trace("cap:{}", capabilities);

        audioCapabilities.postValue(capabilities);
    }

    public void handleCommand(int command, Object data) {
        log.info("onCommand:{}", command);

        final SessionContract.SessionPolicy oldState = audioVolumeState.getValue();
        // Only command 1 is acted on: data is cast to Boolean and applied to the policy in place.
        // Other commands are logged and ignored, and so is command 1 while no policy exists.
        switch (command) {
            case 1:
                // data carries the playback limit flag
                if (oldState != null && oldState.setConcurrentLimited((Boolean) data)) {
                    audioVolumeState.postValue(oldState);
                }
                break;
        }
    }

    public void updateAudioFormat(@NonNull AudioFormat format) {
        log.trace("fmt:{}", format);

        // With no state yet, posts one with no request and background true; otherwise keeps the
        // pending request and its background flag alongside the new format.
        final SessionContract.AudioResource oldState = audioQualityState.getValue();
        if (oldState == null) {
            audioQualityState.postValue(SessionContract.AudioResource.newIdle(null, format, true));
        } else {
            audioQualityState.postValue(SessionContract.AudioResource.newIdle(oldState.request, format, oldState.background));
        }
    }

    public void updateAudioMuted(boolean muted) {
        log.trace("muted:{}", muted);

        // The policy is changed in place and the same instance is reposted only when setMuted
        // returns true.
        final SessionContract.SessionPolicy oldState = audioVolumeState.getValue();
        if (oldState != null && oldState.setMuted(muted)) {
            audioVolumeState.postValue(oldState);
        }
    }

    public void updateAudioMaxLimit(@Nullable Integer limit) {
        log.trace("max:{}", limit);

        // Null limits are passed through to setPolicyMax; the same instance is reposted only when
        // that setter returns true.
        final SessionContract.SessionPolicy oldState = audioVolumeState.getValue();
        if (oldState != null && oldState.setPolicyMax(limit)) {
            audioVolumeState.postValue(oldState);
        }
    }

    public void updateAudioLimit(@Nullable Integer limit) {
        log.trace("max:{}", limit);

        // Same as updateAudioMaxLimit but through setFeatMax.
        final SessionContract.SessionPolicy oldState = audioVolumeState.getValue();
        if (oldState != null && oldState.setFeatMax(limit)) {
            audioVolumeState.postValue(oldState);
        }
    }

    public void updateBlankScreenResult(Boolean result) {
        // Carries secondaryFlag from the current state and posts only when the new state differs.
        final SessionStates.StateHolder oldState = blankScreenState.getValue();
        final SessionStates.StateHolder newState;
        if (oldState != null) {
            newState = SessionStates.StateHolder.ofIdleDefault(oldState.secondaryFlag, result);
        } else {
            newState = SessionStates.StateHolder.ofIdleDefault(null, result);
        }
        if (!ObjectUtils.isSame(oldState, newState)) {
            blankScreenState.postValue(newState);
        }
    }
}
