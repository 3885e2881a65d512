/*
 * Draws a translucent text bar over a view group showing live benchmark figures for a bound remote
 * session. The session, display mode and update interval are set through bindSession, and attach
 * adds the bar and starts updates; until attach runs, the paused flag drops every update.
 * Benchmark callbacks on the main thread update the text at once, while those on other threads are
 * posted to the bar's view. Pausing and stopping only set the flag, so the bar stays on screen
 * with its last text.
 */
package com.galsario.remote.session;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.galsario.remote.bean.BenchmarkBean;
import com.galsario.remote.detector.BenchmarkDetectorApi;
import com.galsario.remote.session.builder.RemoteSession;
import com.galsario.remote.session.builder.BaseSession;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionOverlay extends BenchmarkDetectorApi.EmptyBenchmarkListener {
    private static final Logger logger = LoggerFactory.getLogger("ST-Session");

    private RemoteSession session;
    private int mode;
    private String connTypeName;

    private boolean paused;
    private Runnable updateTask;
    private TextView infoView;
    private double elapsedSeconds = 0.;
    private double intervalSeconds;

    public SessionOverlay() {
        paused = true;
    }

    @UiThread
    public void bindSession(RemoteSession session, int mode, int interval) {
        logger.trace("session:{}", session);

        this.session = session;
        this.mode = mode;

        // Converting keeps fractional seconds: 1500 ms becomes 1.5, and 500 ms becomes 0.5.
        this.intervalSeconds = interval / 1000.;
        this.connTypeName = "";

        // The connection type name stays empty when there is no session, no server info, or
        // fromCode returns null for the code.
        if (this.session != null && this.session.serverInfo != null) {
            BaseSession.ConnectionType ct = BaseSession.ConnectionType.fromCode(this.session.serverInfo.sessionConnType());
            if (ct != null) {
                this.connTypeName = ct.getProtocolName();
            }
        }
    }

    public void attach(Context context, ViewGroup viewGroup) {
        logger.trace("");

        infoView = new TextView(context);
        infoView.setBackgroundColor(Color.argb(128, 0, 0, 0));
        infoView.setTextColor(0xffffffff);
        infoView.setPadding(2, 2, 2, 2);
        RelativeLayout.LayoutParams textViewParam =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        viewGroup.addView(infoView, textViewParam);

        paused = false;
    }

    public void stopUpdates() {
        logger.trace("");
        paused = true;
    }

    @UiThread
    public void pauseUpdates() {
        logger.trace("");
        paused = true;
    }

    @UiThread
    public void resumeUpdates() {
        logger.trace("");
        paused = false;
    }

    private void postUpdate(BenchmarkBean benchmark) {
        updateText(benchmark);
    }

    @UiThread
    private void updateText(BenchmarkBean benchmark) {
        if (paused) return;
        if (session == null) return;
        if (infoView == null) return;

        // Elapsed time counts shown updates, not clock time: with a 1500 ms interval, 50 shown
        // updates give 75 seconds, printed as "Time[1:15]", and updates dropped while paused are
        // not counted.
        elapsedSeconds += intervalSeconds;

        StringBuffer sbInfo = new StringBuffer();
        // m_cpu is multiplied by 100 for display, so 0.235 prints as "CPU:23.5%".
        sbInfo.append(String.format(Locale.US, "Time[%d:%02d] CPU:%.1f%% ", (int) (elapsedSeconds / 60.), (int) (elapsedSeconds % 60.), 100. * benchmark.m_cpu));
        sbInfo.append(String.format(Locale.US, "Fps:%02d(%02d<%02d>%02d) ", benchmark.fps.value, benchmark.fps.min, benchmark.fps.avg, benchmark.fps.max));
        // Shifting right by 7 divides each rate by 128, so a value of 25600 prints as 200.
        sbInfo.append(String.format(Locale.US, "Bps:%02d(%02d<%02d>%02d)kb ", benchmark.bps.value >> 7, benchmark.bps.min >> 7, benchmark.bps.avg >> 7, benchmark.bps.max >> 7));
        sbInfo.append(String.format(Locale.US, "Rtt:%02d(%02d<%02d>%02d) ", benchmark.rtt.value, benchmark.rtt.min, benchmark.rtt.avg, benchmark.rtt.max));
        sbInfo.append(String.format(Locale.US, "Ping:%02d(%02d<%02d>%02d) ", benchmark.ping.value, benchmark.ping.min, benchmark.ping.avg, benchmark.ping.max));
        sbInfo.append(String.format(Locale.US, "BW:%04d ", benchmark.m_bandwidth));
        sbInfo.append(String.format(Locale.US, "%s ", connTypeName));
        // Decoder, render and video details are asked of the session for the bound mode on each
        // update.
        sbInfo.append(String.format(Locale.US, "D:%s ", session.getDecoderInfo(mode)));
        sbInfo.append(String.format(Locale.US, "R:%s ", session.getRenderInfo(mode)));
        sbInfo.append(String.format(Locale.US, "V:%s ", session.getVideoInfo(mode)));

        infoView.setText(sbInfo.toString());
    }

    @Override
    public void onBenchmark(BenchmarkBean benchmark) {
        super.onBenchmark(benchmark);
        // Views must be changed on the main thread, so off-thread callbacks are posted to the bar
        // instead.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            updateText(benchmark);
        } else {
            // Each posted task captures its own benchmark; if attach has not run yet the bar is
            // null and the update is dropped.
            updateTask = () -> postUpdate(benchmark);
            if (infoView != null) {
                infoView.post(updateTask);
            }
        }
    }
}
