/*
 * Floating voice-recording bar driven by VideoStatus notifications. attach inflates the bar once
 * into a RelativeLayout, bottom-aligned with an anchor and hidden. update turns each notification
 * type into a status change, icon refreshes or both, and posts those view changes to the root
 * view's thread. Status 2 shows the idle look. Status 3 shows the active look and starts a
 * one-second timer that prints elapsed time in two formats. Status 4 stops the timer and hides the
 * bar. Start, stop and pause clicks only send messages 802, 800 and 801.
 */
package com.galsario.remote.session.toolbar;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.binding.ToolbarBinding;

import com.galsario.remote.utils.ViewUtils;

import com.galsario.remote.video.stream.VideoStatus;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoiceToolbar implements Observer {
    private final Logger logger = LoggerFactory.getLogger("ST-Voice");

    private static final int         UPDATE_INTERVAL_MS  = 1000;
    private static final int         BOTTOM_MARGIN_DP    = 80;

    private Handler                handler;
    /**
     * Guards attach and is never cleared, so after detach the bar stays in the container and a
     * later attach does nothing.
     */
    private boolean                                     initialized;
    private ToolbarBinding binding;
    private ViewGroup                                   container;
    private Timer timer;

    /**
     * Indexed by VideoStatus states: 0 to 2 here, and 0 or 1 for the two arrays below; any other
     * value throws when the posted update runs.
     */
    private final int[]                                 primaryIconIds   = {
            R.drawable.voice_status_idle,
            R.drawable.voice_status_paused,
            R.drawable.voice_status_recording
    };
    private final int[]                                 tertiaryIconIds  = {
            R.drawable.voice_stop_disabled,
            R.drawable.voice_stop_enabled
    };
    private final int[]                                 secondaryIconIds = {
            R.drawable.voice_pause_disabled,
            R.drawable.voice_pause_enabled
    };

    private void setPrimaryIcon(int state) {
        binding.imageFive.setImageResource(primaryIconIds[state]);
    }

    private void setSecondaryIcon(int state) {
        binding.imageTwo.setImageResource(secondaryIconIds[state]);
    }

    /**
     * Set from the status start time and subtracted from SystemClock.uptimeMillis, so elapsed time
     * is right only when that start time uses the uptime clock.
     */
    private long startTimeMillis = 0;

    @androidx.annotation.AnyThread
    private void onStatus(int status, long timestamp) {
        // Only statuses 2, 3 and 4 are handled. For status 3 the start time is stored before
        // posting, so the posted start already sees it.
        switch(status) {
            case 2 : {
                binding.getRoot().post(() -> showIdleState());
                break;
            }
            case 3 : {
                startTimeMillis = timestamp;
                binding.getRoot().post(() -> onRecordingStarted());
                break;
            }
            case 4 : {
                binding.getRoot().post(this::detach);
                break;
            }
        }
    }

    private void postTertiaryIcon(int state) {
        binding.getRoot().post(() -> setTertiaryIcon(state));
    }

    private void postPrimaryIcon(int state) {
        binding.getRoot().post(() -> setPrimaryIcon(state));
    }

    private void postSecondaryIcon(int state) {
        binding.getRoot().post(() -> setSecondaryIcon(state));
    }

    @androidx.annotation.UiThread
    private void startTimer(int freqMs) {
        // An existing Timer is reused, and each call adds another task to it; only stopTimer
        // cancels them.
        if (timer == null) {
            timer = new Timer();
        }
        timer.scheduleAtFixedRate(new TimerTask() {
            private void updateElapsed() {
                // For example, uptime 125000 ms with a start of 50000 ms gives 75 s, shown as
                // 00:01:15 and 1:15.
                long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(
                        SystemClock.uptimeMillis() - startTimeMillis
                );

                binding.textCombo.setText(formatDuration(elapsedSeconds, false));
                binding.textNotice.setText(formatDuration(elapsedSeconds, true));
            }

            @Override
            public void run() {
                // Runs on the Timer thread, so the text update is posted to the view's thread.
                binding.getRoot().post(this::updateElapsed);
            }
        }, 0, freqMs);
    }

    @androidx.annotation.UiThread
    private void stopTimer() {
        logger.trace("");
        if (timer != null) {
            // A cancelled Timer can't schedule again, so the field is cleared and the next start
            // creates a new one.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Leaves the pause and stop drawables alone; those come from VideoStatus through the posted
     * icon updates.
     */
    private void showActiveState() {
        binding.getRoot().setVisibility(View.VISIBLE);
        binding.imageFive.setImageResource(primaryIconIds[2]);

        binding.imageTwo.setEnabled(true);
        binding.imageOne.setEnabled(true);
        binding.textCombo.setEnabled(true);
    }

    /**
     * Used for status 2; in a type 0 update, the icon updates posted after it replace these
     * defaults.
     */
    private void showIdleState() {
        binding.getRoot().setVisibility(View.VISIBLE);
        binding.imageFive.setImageResource(primaryIconIds[0]);
        binding.imageTwo.setImageResource(secondaryIconIds[0]);
        binding.imageOne.setImageResource(tertiaryIconIds[0]);
        binding.imageTwo.setEnabled(false);
        binding.imageOne.setEnabled(false);
        binding.textCombo.setEnabled(false);
        binding.textCombo.setText(formatDuration(0, false));
        binding.textNotice.setText(formatDuration(0, true));
    }

    private static String formatDuration(long seconds, boolean isCompact) {
        // Negative input shows as zero. For 3725 s the full form gives 01:02:05 and the compact
        // form gives 62:05, since compact minutes aren't capped at 59.
        if (seconds < 0) {
            seconds = 0;
        }

        if (isCompact) {
            int minutes = (int) (seconds / 60);
            int remainingSeconds = (int) (seconds % 60);
            return String.format(Locale.getDefault(), "%d:%02d", minutes, remainingSeconds);
        } else {
            int hours = (int) (seconds / 3600);
            int minutes = (int) ((seconds % 3600) / 60);
            int remainingSeconds = (int) (seconds % 60);
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, remainingSeconds);
        }
    }

    private void bindClickListeners() {

        binding.imageThree.setOnClickListener(v -> onStartClick(v));
        binding.imageOne.setOnClickListener(v -> onStopClick(v));
        binding.imageTwo.setOnClickListener(v -> onPauseClick(v));

        // Expand and collapse only swap which layout group is visible; nothing is sent to the
        // handler.
        binding.imageSix.setOnClickListener(v -> onExpandClick(v));
        binding.layoutRight2.setOnClickListener(v -> onCollapseClick(v));
    }

    private void onStartClick(View view) {
        handler.sendEmptyMessage(802);
    }
    private void onStopClick(View view) {
        handler.sendEmptyMessage(800);
    }
    private void onPauseClick(View view) {
        handler.sendEmptyMessage(801);
    }
    private void onExpandClick(View view) {
        binding.layoutGroupLeft.setVisibility(View.GONE);
        binding.layoutRight.setVisibility(View.VISIBLE);
    }
    private void onCollapseClick(View view) {
        binding.layoutGroupLeft.setVisibility(View.VISIBLE);
        binding.layoutRight.setVisibility(View.GONE);
    }
    private void onRecordingStarted() {
        showActiveState();
        startTimer(UPDATE_INTERVAL_MS);
    }
    private void setTertiaryIcon(int state) {
        binding.imageOne.setImageResource(tertiaryIconIds[state]);
    }

    @androidx.annotation.UiThread
    public void attach(Context context, RelativeLayout container, Handler handler, View anchor) {
        logger.trace("");
        if (initialized) return;

        this.binding = ToolbarBinding.inflate(LayoutInflater.from(context));
        this.container = container;
        this.handler = handler;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, anchor.getId());
        lp.bottomMargin = ViewUtils.dpToPxRounded(context, BOTTOM_MARGIN_DP);

        container.addView(binding.getRoot(), lp);
        bindClickListeners();
        binding.getRoot().setVisibility(View.GONE);
        initialized = true;
    }

    @androidx.annotation.UiThread
    public void detach() {
        logger.trace("this:{}", this);

        stopTimer();

        if (binding != null) {
            binding.getRoot().setVisibility(View.GONE);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (!(o instanceof VideoStatus)) return;

        VideoStatus video = (VideoStatus) o;
        int updateType = (Integer) arg;

        switch (updateType) {
            case 0:
                // The status work is posted before the icon updates, and posts run in order, so
                // the VideoStatus icons override the defaults set by showIdleState and
                // showActiveState.
                onStatus(video.getStatus(), video.getStartTime());

                postSecondaryIcon(video.getPauseState());
                postPrimaryIcon(video.getIndicatorState());
                postTertiaryIcon(video.getStopState());
                break;

            case 3:
                postSecondaryIcon(video.getPauseState());
                break;

            case 1:
                postPrimaryIcon(video.getIndicatorState());
                break;
            case 2:
                postTertiaryIcon(video.getStopState());
                break;

            case 4:
                onStatus(video.getStatus(), video.getStartTime());
                break;
        }
    }

}
