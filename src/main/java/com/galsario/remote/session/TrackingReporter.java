/*
 * Sends a tracking entry through a new TrackingSender, but only when the entry is non-null and
 * tracking is enabled in the TrackingManager config.
 */
package com.galsario.remote.session;

import androidx.annotation.Nullable;

import com.galsario.remote.tracking.TrackingEntry;
import com.galsario.remote.tracking.TrackingManager;
import com.galsario.remote.tracking.TrackingSender;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrackingReporter
{
    private static final Logger logger = LoggerFactory.getLogger("ST-Tracking");

    public static void reportEvent(@Nullable TrackingEntry entry)
    {
        if (entry == null) return;

        if (!TrackingManager.getInstance().getConfig().isEnabled()) {
            return;
        }
        // A validation failure is only logged as a warning; the entry is still reported
        // afterwards.
        try {
            entry.validate();
        }
        catch (IllegalArgumentException e) {
            logger.warn("Tracking IllegalArgumentException:\n", e);
        }

        TrackingSender sender = new TrackingSender();
        sender.report(entry);
    }
}
