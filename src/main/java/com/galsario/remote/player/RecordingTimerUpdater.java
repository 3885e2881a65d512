/*
 * Shows an hh:mm:ss elapsed-time label in the top-right corner of a container. start inflates the
 * label, adds it to the container and posts this runnable on the label's view. Each run redraws
 * the text and posts itself again one second later. stop sets the stopped flag, removes pending
 * posts and detaches the view. start and stop are synchronized and a second start while running is
 * skipped.
 */
package com.galsario.remote.player;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.binding.TextFrameBinding;

import com.galsario.remote.utils.ViewUtils;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecordingTimerUpdater implements Runnable {
    private final Logger LOGGER = LoggerFactory.getLogger("ST-Recording");
    private final static int UPDATE_INTERVAL_MS = 1000;

    private TextFrameBinding binding;
    private ViewGroup container;
    /**
     * Base for elapsed time, in SystemClock.uptimeMillis units.
     */
    private long startTime = 0;
    /**
     * Starts true so the first start() is allowed; run() returns without reposting while it is
     * set.
     */
    private boolean stopped = true;

    private void scheduleTick(int delay) {
        // Posted on the label's view, so stop can cancel pending ticks with removeCallbacks on
        // that same view.
        binding.getRoot().postDelayed(this, delay);
    }

    @UiThread
    public synchronized void start(Context context, ViewGroup container, @Nullable View.OnClickListener listener, long startTime) {
        // A second start while running is ignored, including its new container, listener and start
        // time.
        if (!stopped) {
            LOGGER.warn("RecordingViewUpdater already running, skip");
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.container = container;

        binding = TextFrameBinding.inflate(layoutInflater, container, false);
        if (listener != null) {
            binding.label.setOnClickListener(listener);
        }
        // These are RelativeLayout params, so the right and top alignment rules apply only when
        // the container is a RelativeLayout.
        final ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ((RelativeLayout.LayoutParams) lp).topMargin = ViewUtils.dpToPxRounded(context, 30);
        ((RelativeLayout.LayoutParams) lp).rightMargin = ViewUtils.dpToPxRounded(context, 16);
        ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_PARENT_TOP);

        this.container.addView(binding.getRoot(), lp);

        this.stopped = false;
        // A startTime of 0 means begin now; any other value must be an earlier uptime, e.g. one
        // taken 65000 ms ago shows 00:01:05 on the first tick.
        this.startTime = startTime == 0 ? SystemClock.uptimeMillis() : startTime;
        // No delay, so the label shows a time as soon as it is added.
        scheduleTick(0);
    }

    @UiThread
    public synchronized void stop() {
        // The already-posted tick is removed, so it cannot reschedule after a quick restart.
        stopped = true;
        // binding is null only before the first start, so a stop before any start just sets the
        // flag.
        if (binding != null) {
            binding.getRoot().removeCallbacks(this);
            container.removeView(binding.getRoot());
        }
    }

    /**
     * Affects only the label's root view; any exception is logged as a warning and swallowed.
     */
    public void setEnabled(boolean enable) {
        if (binding != null) {
            try {
                binding.getRoot().setEnabled(enable);
            } catch (Exception e) {
                LOGGER.warn("");
            }
        }

    }

    @Override
    public void run() {
        if (stopped) {
            return;
        }

        long curTime = SystemClock.uptimeMillis();
        // Example: 3725000 ms elapsed gives 3725 s, so h = 1, remainder 125, m = 2, s = 5, shown
        // as 01:02:05; hours are not capped at 24.
        long elapsedMills = (curTime - startTime);
        int elapsedSec = (int) (elapsedMills / UPDATE_INTERVAL_MS);

        final int h = elapsedSec / 3600;
        int remainder = elapsedSec % 3600;
        final int m = remainder / 60;
        final int s = remainder % 60;

        binding.label.setText(String.format(Locale.US, "%02d", h) + ":"
                + String.format(Locale.US, "%02d", m) + ":"
                + String.format(Locale.US, "%02d", s));
        // Each delay is measured from this tick, not from startTime, but the text stays right
        // because it is recomputed from startTime on every run.
        scheduleTick(UPDATE_INTERVAL_MS);
    }
}
