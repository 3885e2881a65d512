/*
 * Checks that a server is present and that at least one fetched feature is enabled for the
 * target's session settings. If either check fails, it reports a connect error and stops
 * unsuccessfully. update() runs the whole check at once between start() and stop(). onTracked()
 * and onError() are inherited tracker hooks that add timing statistics or report a tracking event.
 */
package com.galsario.remote.session.builder.task;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.session.SessionOptions;
import com.galsario.remote.session.TrackingEntries;
import com.galsario.remote.session.TrackingReporter;
import com.galsario.remote.session.builder.SessionBuilder.ConnectError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RelayCheckState extends ConnectionStateTracker {
    private final Logger logger = LoggerFactory.getLogger("ST-SessionBuilder");

    public RelayCheckState(ConnectionStateListener listener) {
        super(listener);
    }

    // Looks up the features fetched for the target's session settings
    private boolean isRelayEnabled(ConnectTarget target) {
        FeatureViewModel featureViewModel = FeatureViewModel.getInstance();
        // Relay counts as enabled when any of the fetched features is enabled, not one specific
        // feature.
        FeatureManager featureManager = featureViewModel.fetchFeatures(target.getSessionSettings().get()).getValue();
        return featureManager.hasAnyFeatureEnabled();
    }

    @Override
    public void begin() {
        logger.trace("+, isIdle:{}", isIdle());

        // Nothing to do

        logger.trace("-");
    }

    @Override
    public void update(ConnectTarget target) {
        logger.trace("+");
        // start() opens the tracked interval that stop() closes below, and every path reaches
        // exactly one stop() call.
        start(target);

        ServerBean serverBean = target.getServer();
        boolean allow = true;

        // A missing server is reported as a builder exception, and the feature lookup is skipped.
        if (serverBean == null) {
            target.reportError(ConnectError.ERROR_CONNECT_BUILDER_EXCEPTION, null);
            allow = false;
        } else if (!isRelayEnabled(target)) {
            // The server's relay key is overwritten before the relay error is reported.
            serverBean.setMacRelayKey("");
            target.reportError(ConnectError.ERROR_FULONG_NEED_RELAY, null);
            allow = false;
        }

        if (allow) {
            stop(target, true);
        } else {
            stop(target, false);
        }

        logger.trace("-");
    }

    @Override
    protected void onTracked(@NonNull SessionOptions option, @NonNull ServerBean bean) {
        logger.trace("");
        // The step's duration and its start and end times go into the options, which are then
        // given a frame count of 3.
        option.addRxStats(getDuration(), getStartTime(), getEndTime())
                .setFrames(3);
    }

    @Override
    protected void onError(@NonNull SessionOptions item, @NonNull ConnectError error) {
        logger.trace("");
        // Cancellation, ERROR_NONE and null are not tracked as failures, so they return before
        // anything is written to the options.
        if (error == null || ConnectError.ERROR_CONNECT_BUILDER_CANCEL == error || ConnectError.ERROR_NONE == error) {
            logger.trace("ConnStateRelayCheck skip tracking, no match error type:{}", error);
            return;
        }

        item.setCallback(false, error);
        // A NullPointerException from building or reporting the entry is only logged, so the error
        // hook never throws it.
        try {
            TrackingReporter.reportEvent(TrackingEntries.createConnectionEntry(item));
        } catch (NullPointerException e) {
            logger.warn("ConnStateRelayCheck doErrorTracking tracking exception: can't get tracking code from {}", error);
        }
    }

    @Override
    public String getName() {
        return "ConnStateRelayCheck";
    }
}
