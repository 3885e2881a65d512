/*
 * Shows a tap-to-dismiss tip bar at the top of a parent view after a delay and reports taps to a
 * listener. showDelayed() stores a QualityEntry for later pickup through takePendingInfo() and
 * schedules the bar to appear, replacing any earlier schedule. hide() and a tap both cancel a
 * waiting show and hide the bar, and a tap also passes the stored enabled flag to the
 * OnTipListener. The enabled flag and level are set together by setEnabledLevel().
 */
package com.galsario.remote.session.widgetview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.binding.NetTipBinding;

import com.galsario.remote.tracking.QualityEntry;
import com.galsario.remote.utils.ViewUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetTipController {

    private Logger logger = LoggerFactory.getLogger("ST-NetTip");

    public interface OnTipListener {
        void onTip(boolean enabled);
    }

    private final Context context;
    private final NetTipBinding binding;

    private QualityEntry pendingInfo;

    private boolean enabled;
    private int level;
    private OnTipListener listener;
    private Runnable showRunnable;


    public NetTipController(Context context, ViewGroup rootView) {
        this.context = context;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Margins are given in dp and converted, so the gap looks the same across screen
        // densities.
        params.topMargin = ViewUtils.dpToPxRounded(context, 24);
        params.leftMargin = ViewUtils.dpToPxRounded(context, 8);
        params.rightMargin = ViewUtils.dpToPxRounded(context, 8);

        binding = NetTipBinding.inflate(LayoutInflater.from(context));
        rootView.addView(binding.getRoot(), params);

        binding.getRoot().setVisibility(View.GONE);
        binding.getRoot().setOnClickListener(this::onTipClicked);
    }

    public void onTipClicked(View view) {
        logger.trace("");
        // Cancels a show that is still waiting, so the bar does not reappear after being
        // dismissed.
        binding.getRoot().removeCallbacks(showRunnable);
        binding.getRoot().setVisibility(View.GONE);
        if (listener != null) listener.onTip(enabled);
    }

    public void hide() {
        binding.getRoot().removeCallbacks(showRunnable);
        binding.getRoot().setVisibility(View.GONE);
    }

    /**
     * Hands the stored entry out once: a second call returns null until showDelayed() stores
     * another.
     */
    public QualityEntry takePendingInfo() {
        QualityEntry info = pendingInfo;
        if (info != null) {
            pendingInfo = null;
        }
        return info;
    }

    public int getLevel() {
        return level;
    }

    public void setEnabledLevel(boolean enabled, int level) {
        this.enabled = enabled;
        this.level = level;
    }

    public void setListener(OnTipListener l) {
        this.listener = l;
    }

    public void showDelayed(long delay, QualityEntry info) {
        this.pendingInfo = info;
        // Only the latest call's timer survives, while the entry is stored at once, before the
        // delay passes.
        binding.getRoot().removeCallbacks(showRunnable);
        binding.getRoot().postDelayed(showRunnable = new Runnable() {
            @Override
            public void run() {
                binding.getRoot().setVisibility(View.VISIBLE);
            }
        }, delay);
    }
}
