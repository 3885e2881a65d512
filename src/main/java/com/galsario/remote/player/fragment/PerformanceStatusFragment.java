/*
 * Shows a list of live streaming statistics for one display of a remote session. Samples arrive as
 * BenchmarkBean callbacks from the session's benchmarker and are turned into a StreamStats. Their
 * values are written into an insertion-ordered map from label string ID to text, and a
 * RecyclerView adapter displays a snapshot array of that map. The session comes from bindSession,
 * while the display index comes from the arguments or from bindSession. The listener is added on
 * resume and removed on pause; bindSession adds it at once only if the fragment is already
 * resumed. Until a sample arrives every row reads "--", and the close button removes the fragment
 * through a fragment transaction.
 */
package com.galsario.remote.player.fragment;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.builder.BaseSession;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ItemPerformanceStatusBinding;
import app.binding.RecyclerPanelBinding;

import com.galsario.remote.bean.BenchmarkBean;
import com.galsario.remote.detector.BenchmarkDetectorApi;
import com.galsario.remote.session.builder.RemoteSession;
import com.galsario.remote.session.toolbar.StreamStats;
import com.galsario.remote.session.toolbar.StreamStatsData;


import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerformanceStatusFragment extends Fragment implements BenchmarkDetectorApi.BenchmarkListener {

    public final static String TAG = "PerformanceStatusFragment";

    private static final Logger LOG    = LoggerFactory.getLogger("ST-Main");

    /**
     * Row order is fixed by the first put of each key in updateStats; later puts replace the value
     * without moving the row, so the 13 rows keep their order.
     */
    private final LinkedHashMap<Integer,String>      entries = new LinkedHashMap<>();
    /**
     * Taken from the arguments in onCreateView and overwritten by bindSession; every per-display
     * session getter in onBenchmark is called with it.
     */
    private       int                      sessionIndex;
    private       RemoteSession            session;

    private FrameLayout   rootView;
    private EntryAdapter  adapter;

    public static Fragment newInstance(@NonNull PerformanceStatusArgs args) {
        Fragment fragment = new PerformanceStatusFragment();
        Bundle   arg      = new Bundle();
        args.putInto(arg);
        fragment.setArguments(arg);

        return fragment;
    }

    /**
     * Any exception during removal, for example a NullPointerException when getActivity() returns
     * null after detach, is logged at trace level and swallowed.
     */
    private void dismiss() {
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(PerformanceStatusFragment.this).commit();
        } catch (Exception e) {
            LOG.trace("dismiss exception:\n",e);
        }
    }

    @UiThread
    private View buildView(LayoutInflater inflater, @Nullable ViewGroup container) {

        // The same FrameLayout is reused on rebuilds, so the view the fragment returned stays in
        // place; its old panel is removed before a new one is inflated into it.
        if (rootView == null) {
            rootView = new FrameLayout(getContext());
        } else {
            rootView.removeAllViews();
        }

        RecyclerPanelBinding binding = RecyclerPanelBinding.inflate(inflater, container, false);
        // The adapter gets an array snapshot of the map, not the map itself; updateStats hands it
        // a new snapshot after each change.
        adapter = new EntryAdapter(entries.entrySet().toArray());
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        binding.button.setOnClickListener(this::onCloseClicked);

        rootView.addView(binding.getRoot());
        // Being clickable makes the panel consume touches, so they do not reach views underneath
        // it.
        rootView.setClickable(true);
        rootView.setFocusable(true);

        return rootView;
    }

    private void onCloseClicked(View view) {
        dismiss();
    }


    /**
     * Used as the body of the runOnUiThread lambda in onBenchmark.
     */
    private void updateStatsOnUi(StreamStats stats) {
        updateStats(stats);
    }

    @UiThread
    private void updateStats(@Nullable StreamStats stats) {
        // Each row falls back to "--" when stats is null; latency also does so when getLatency()
        // is null. For example, a video bitrate of "1000" is shown as "1000 Kbps".
        entries.put(R.string.perf_frame_rate, stats != null?stats.getFrameRate():"--");
        entries.put(R.string.perf_video_bitrate, stats != null?stats.getVideoBitrate() + " Kbps":"--");
        entries.put(R.string.perf_audio_bitrate, stats != null?stats.getAudioBitrate() + " Kbps":"--");
        entries.put(R.string.perf_latency, stats != null && stats.getLatency() != null?stats.getLatency() + " ms":"--");
        entries.put(R.string.perf_local_resolution, stats != null?stats.getLocalResolution():"--");
        entries.put(R.string.perf_remote_resolution, stats != null?stats.getRemoteResolution():"--");
        entries.put(R.string.perf_display, stats != null?stats.getDisplayName():"--");
        entries.put(R.string.perf_codec, stats != null?stats.getCodec():"--");
        entries.put(R.string.perf_quality, stats != null?stats.getQuality():"--");
        entries.put(R.string.perf_encoder, stats != null?stats.getEncoder():"--");
        entries.put(R.string.perf_decoder, stats != null?stats.getDecoder():"--");
        entries.put(R.string.perf_connection_type, stats != null?stats.getConnectionType():"--");
        entries.put(R.string.perf_color_format, stats != null?stats.getColorFormat():"--");

        // On the first call from onCreateView the adapter does not exist yet; the values reach it
        // through its constructor in buildView instead.
        if (adapter != null) {
            adapter.setEntries(entries.entrySet().toArray());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {

        Bundle b = getArguments();
        if (b != null) {
            PerformanceStatusArgs args = PerformanceStatusArgs.fromBundle(b);
            sessionIndex = args.index;
        }

        // Runs before buildView so the map already holds all 13 rows, each "--", when the adapter
        // is created from it.
        updateStats(null);

        return buildView(inflater, container);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (session != null) {
            // Unregistering on pause means samples are only handled while the fragment is resumed.
            session.benchmarker.removeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (session != null) {
            // Covers the case where bindSession ran while the fragment was not resumed, and also
            // re-registers after every pause.
            session.benchmarker.addListener(this);
        }
    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the panel inside the reused root with a new adapter made from the current map,
        // so the last values shown survive the rebuild.
        buildView(getLayoutInflater(),null);
    }

    /**
     * Replaces any index read from the arguments with the one passed here.
     */
    @UiThread
    public void bindSession(RemoteSession session, int sessionIndex) {
        this.session      = session;
        this.sessionIndex = sessionIndex;

        // Registration happens here only when isResumed() is true; otherwise it is left to U1.
        if (isResumed()) {
            session.benchmarker.addListener(this);
        } else {
            LOG.warn("PerformanceStatusFragment already paused, no need to register benchmarker client");
        }
    }

    @Override
    public void onBenchmark(BenchmarkBean benchmarkBean) {
        // A sample is dropped silently when no session is bound, getActivity() is null, or the bean is
        // null.
        if (session == null)
            return;

        // The activity is needed both for resources when formatting quality and for posting to the
        // UI thread.
        final FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        // Past this check the bean is read: a bps of 128000 shifted right by 7 gives "1000", and a
        // ping of -1 gives a null latency, which updateStats shows as "--".
        if (benchmarkBean == null)
            return;

        // Byte rates are shifted by 7 (x8 / 1024) to get Kbps
        final StreamStats stats = new StreamStatsData.Builder()
                .setFrameRate(String.valueOf(benchmarkBean.fps.value))
                .setVideoBitrate(String.valueOf(benchmarkBean.bps.value >> 7))
                .setLatency(benchmarkBean.ping.value == -1 ? null : String.valueOf(benchmarkBean.ping.value))
                .setLocalResolution(session.getLocalResolution())
                .setRemoteResolution(session.getRemoteResolution())
                .setDisplayName(session.getDisplayName(sessionIndex))
                .setCodec(PerformanceStatusFragment.CodecNames.getName(session.getCodecType(sessionIndex)))
                .setQuality(QualityFormatter.getLabel(session.getQualityLevel(sessionIndex), activity.getResources()))
                .setEncoder(session.getEncoderName(sessionIndex))
                .setDecoder(session.getDecoderName(sessionIndex))
                .setAudioBitrate(String.valueOf(benchmarkBean.audioBps.value >> 7))
                .setConnectionType(BaseSession.ConnectionType.fromCode(session.serverInfo.sessionConnType()).displayName)
                .setColorFormat("YUV 420")
                .build();

        // updateStats changes the adapter, so it must run on the main thread; when the sample
        // comes from another thread, the built stats are posted there instead.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            updateStats(stats);
        } else {
            activity.runOnUiThread(() -> updateStatsOnUi(stats));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Maps quality levels 0, 1 and 2 to localized labels; null or any other level gives "--".
     */
    public static class QualityFormatter {
        public static String getLabel(Integer quality, @NonNull Resources res) {
            if (quality == null) {
                return "--";
            }
            switch (quality) {
                case 0: return res.getString(R.string.perf_quality_level_0);
                case 1: return res.getString(R.string.perf_quality_level_1);
                case 2: return res.getString(R.string.perf_quality_level_2);
                default: return "--";
            }
        }
    }

    /**
     * Only codec codes 0 and 1 have names; every other code, including negative ones, shows as
     * "Unknown".
     */
    public static class CodecNames {
        public static String getName(int codec) {
            switch (codec) {
                case 0: return "H264";
                case 1: return "H265";
                default: return "Unknown";
            }
        }
    }

    /**
     * Carries only the display index, stored under this class's canonical name as the key.
     */
    public static class PerformanceStatusArgs implements Serializable {
        public final int index;

        public PerformanceStatusArgs(int index) {
            this.index = index;
        }

        public static PerformanceStatusArgs fromBundle(@NonNull Bundle bundle) {
            return (PerformanceStatusArgs) bundle.getSerializable(PerformanceStatusArgs.class.getCanonicalName());
        }

        public void putInto(@NonNull Bundle bundle) {
            bundle.putSerializable(PerformanceStatusArgs.class.getCanonicalName(), this);
        }

    }


    private static class EntryViewHolder extends RecyclerView.ViewHolder {
        public final TextView   keyView;
        public final TextView   valueView;

        public EntryViewHolder(ItemPerformanceStatusBinding binding) {
            super(binding.getRoot());
            keyView = binding.labelText;
            valueView = binding.valueText;

        }

        public void bind(@NonNull Map.Entry<Integer,String> entry) {
            // intValue() selects the setText(int) overload, so the key is resolved as a string
            // resource instead of being shown as a number.
            keyView.setText(entry.getKey().intValue());
            valueView.setText(entry.getValue());
        }

    }

    private static class EntryAdapter extends RecyclerView.Adapter<EntryViewHolder> {
        /**
         * Held as Object[] because entrySet().toArray() returns that type; getEntry casts each
         * element back to a map entry.
         */
        private Object[]        entries;

        private EntryAdapter(@NonNull Object[] entries) {
            this.entries = entries;
        }

        @UiThread
        private void setEntries(@NonNull Object[] entries) {
            this.entries = entries;
            // Every row is rebound, since any of the values can change with each sample.
            notifyDataSetChanged();
        }

        public Map.Entry<Integer,String> getEntry(int index) {
            return (Map.Entry<Integer,String>) entries[index];
        }

        @Override @NonNull
        public EntryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            ItemPerformanceStatusBinding binding = ItemPerformanceStatusBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new EntryViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull EntryViewHolder holder, int position) {
            holder.bind(getEntry(position));
        }

        @Override
        public int getItemCount() {
            // The length of the current snapshot, which is 13 once updateStats has run.
            return entries.length;
        }
    }

}
