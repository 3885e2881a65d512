/*
 * Captures PCM audio through an AudioRecord and pushes each chunk to the session's sink on a
 * background thread. onConfigure builds the recorder, attaches echo cancellation and, for
 * voice-communication sources, gain control and noise suppression. It then starts recording and
 * starts a ReadThread that reads frame-sized chunks, timestamps them and passes them on. On M and
 * later the recorder comes from AudioRecord.Builder, and on Q and later a projection source uses
 * playback capture. onRelease reverses this in order: it stops the recorder, notifies the state
 * listener, interrupts and joins the reader, releases the effects and finally releases the
 * recorder that the reader was using.
 */
package com.galsario.media;

import android.Manifest;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.AudioTimestamp;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.media.projection.MediaProjection;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioRecordSource extends MediaSession {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");

    private final AudioSourceType source;
    private AudioRecord recorder;

    /**
     * These static toggles are read only inside onConfigure, so a change affects every instance at
     * its next configure, not a running recorder.
     */
    public static boolean aecEnabled = true;
    public static boolean nsEnabled = true;
    public static boolean agcEnabled = true;

    /**
     * Filled in onConfigure and released and cleared in onRelease, so effects never outlive the
     * recorder session they are bound to.
     */
    private final List<AudioEffect> effects = new ArrayList<>();

    private RecordingStateListener stateListener;
    private Thread readThread;

    private class ReadThread extends Thread {
        private final int bufferSize;

        public ReadThread(int bufferSize) {
            super("AudioRec");
            this.bufferSize = bufferSize;
        }

        @Override
        public void run() {
            LOG.debug("+");
            // A single direct buffer is reused for every read, so the sink receives the same
            // buffer each time and must consume or copy the data before returning.
            ByteBuffer data = ByteBuffer.allocateDirect(bufferSize);
            try {
                while (!isInterrupted()) {
                    // A negative result is an AudioRecord error code and ends the loop. A result
                    // of zero simply loops again without calling the sink.
                    int dataSize = recorder.read(data, bufferSize);
                    if (dataSize < 0) {
                        LOG.warn("failed to read from recorder - {}", dataSize);
                        // The interrupt flag is checked only between reads, so an interrupted
                        // thread still finishes the read that is in progress.
                        break;
                    } else if (dataSize > 0) {
                        MediaSink listener = getListener();
                        if (listener != null) {
                            // On N and later the timestamp comes from the recorder's monotonic
                            // clock, falling back to System.nanoTime when unavailable; nanoseconds
                            // become microseconds, e.g. 1,234,567,890 ns rounds to 1,234,568 µs.
                            long timestampUs = 0;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                AudioTimestamp timestamp = new AudioTimestamp();
                                if (recorder.getTimestamp(timestamp, AudioTimestamp.TIMEBASE_MONOTONIC) == AudioRecord.SUCCESS) {
                                    timestampUs = Math.round(timestamp.nanoTime / 1000.0);
                                } else {
                                    timestampUs = Math.round(System.nanoTime() / 1000.0);
                                }
                            } else {
                                timestampUs = Math.round(System.nanoTime() / 1000.0);
                            }

                            // FrameInfo takes flags, offset, size and timestamp; the data always
                            // starts at offset 0 of the shared buffer and covers dataSize bytes.
                            listener.onFrame(new FrameInfo(0, 0, dataSize, timestampUs), data);
                        }
                    }
                }
            } catch (Exception e) {
                LOG.warn("failed to record audio - {}", e.getMessage());
            }
            LOG.debug("-");
        }
    }

    public AudioRecordSource(AudioSourceType audioSourceType) {
        super(audioSourceType);
        LOG.trace("");

        source = audioSourceType;

        try {
            // The effect query is only logged; which effects are attached is decided later from
            // each effect's isAvailable.
            AudioEffect.Descriptor[] descriptors = AudioEffect.queryEffects();
            LOG.debug("AudioEffects={}", descriptors != null ? descriptors.length : 0);
            for (int i = 0; descriptors != null && i < descriptors.length; ++i) {
                LOG.debug("AudioEffects[" + i + "]=" + descriptors[i].name);
            }
        } catch (Exception e) {
            LOG.warn("Failed to query audio effects - {}", e.getMessage());
        }
    }

    private void notifyRecordingState() {
        boolean recording = recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
        int session = recorder.getAudioSessionId();
        // The listener is copied into a local first, so a concurrent setListener(null) cannot turn
        // the null check and the call into a NullPointerException.
        RecordingStateListener l = stateListener;
        if (l != null) {
            l.onRecordingStateChanged(recording, session);
        }
    }

    @RequiresPermission(value = Manifest.permission.RECORD_AUDIO)
    @RequiresApi(value = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected boolean onConfigure(int sampleRate, int sampleBits, int samplePerFrame, int numChannels)
            throws IllegalArgumentException, UnsupportedOperationException {
        LOG.trace("sampleRate:{} sampleDepth:{} samplePerFrame:{} channelCount:{}", sampleRate, sampleBits, samplePerFrame, numChannels);
        // Any channel count other than 2 falls back to mono, e.g. 1 or 6 both record mono.
        int channelMask = numChannels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;

        // Bit depths other than 8, 16 and 32 keep 16-bit PCM, e.g. 24 records 16-bit, and 32
        // records float rather than 32-bit integers.
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        switch (sampleBits) {
            case 8:
                audioFormat = AudioFormat.ENCODING_PCM_8BIT;
                break;
            case 16:
                audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                break;
            case 32:
                audioFormat = AudioFormat.ENCODING_PCM_FLOAT;
                break;
        }


        // The recorder's buffer is twice the platform minimum for this format, on both branches
        // below.
        int minBuffSize = AudioRecord.getMinBufferSize(sampleRate, channelMask, audioFormat);
        int audioSource = source.getSource();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioRecord.Builder builder = new AudioRecord.Builder()
                    .setAudioFormat(
                            new AudioFormat.Builder()
                                    .setEncoding(audioFormat)
                                    .setSampleRate(sampleRate)
                                    .setChannelMask(channelMask)
                                    .build())
                    .setBufferSizeInBytes(minBuffSize * 2);
            // On Q and later a projection source captures other apps' media-usage playback through
            // the projection; every other case records from the source's numeric id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                    source instanceof AudioSourceType.ProjectionSourceType) {
                MediaProjection projection = ((AudioSourceType.ProjectionSourceType) source).getProjection();
                AudioPlaybackCaptureConfiguration config = new AudioPlaybackCaptureConfiguration.Builder(projection)
                        .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                        .build();
                builder.setAudioPlaybackCaptureConfig(config);
            } else {
                builder.setAudioSource(audioSource);
            }
            try {
                recorder = builder.build();
            } catch (UnsupportedOperationException e) {
                StringBuilder buff = new StringBuilder("Failed to build AudioRecord - ");
                buff.append(e.getMessage())
                        .append("\naudioSource:").append(audioSource)
                        .append(" audioFormat:").append(audioFormat)
                        .append(" sampleRate:").append(sampleRate)
                        .append(" channelConfig:").append(channelMask)
                        .append(" minBuffSize:").append(minBuffSize);
                throw new UnsupportedOperationException(buff.toString());
            }
        } else {
            // Before M there is no AudioRecord.Builder, construct the recorder directly
            recorder = new AudioRecord(audioSource,
                    sampleRate,
                    channelMask,
                    audioFormat,
                    minBuffSize * 2);
        }


        // All effects attach to the recorder's session id. Echo cancellation is tried for every
        // source type. create may return null, in which case nothing is added to effects.
        AudioEffect effect = null;
        if (AcousticEchoCanceler.isAvailable()) {
            effect = aecEnabled ? AcousticEchoCanceler.create(recorder.getAudioSessionId()) : null;
            if (effect != null) {
                if (!effect.getEnabled()) {
                    int r = effect.setEnabled(true);
                    LOG.info("Recorder AEC enable {}", r == AudioEffect.SUCCESS ? "success" : "failed (" + r + ")");
                } else {
                    LOG.info("Recorder AEC enable by default");
                }
                effects.add(effect);
            }
        } else {
            LOG.warn("Recorder AEC not available");
        }

        // equals matches on exact class and id, so any plain AudioSourceType with the
        // voice-communication id qualifies, while a projection source never does.
        if (AudioSourceType.VOICE_COMMUNICATION.equals(source)) {

            if (AutomaticGainControl.isAvailable()) {
                effect = agcEnabled ? AutomaticGainControl.create(recorder.getAudioSessionId()) : null;
                if (effect != null) {
                    if (!effect.getEnabled()) {
                        int r = effect.setEnabled(true);
                        LOG.info("Recorder AGC enable {}", r == AudioEffect.SUCCESS ? "success" : "failed (" + r + ")");
                    } else {
                        LOG.info("Recorder AGC enable by default");
                    }
                    effects.add(effect);
                }
            } else {
                LOG.warn("Recorder AGC not available");
            }

            if (NoiseSuppressor.isAvailable()) {
                effect = nsEnabled ? NoiseSuppressor.create(recorder.getAudioSessionId()) : null;
                if (effect != null) {
                    if (!effect.getEnabled()) {
                        int r = effect.setEnabled(true);
                        LOG.info("Recorder ANS enable {}", r == AudioEffect.SUCCESS ? "success" : "failed (" + r + ")");
                    } else {
                        LOG.info("Recorder ANS enable by default");
                    }
                    effects.add(effect);
                }
            } else {
                LOG.warn("Recorder ANS not available");
            }
        }

        // If start fails, false is returned before any reader thread exists, and the effects
        // already created stay in the list for onRelease to free.
        try {
            recorder.startRecording();
        } catch (IllegalStateException e) {
            LOG.warn("failed to start recording - {}", e.getMessage());
            return false;
        }

        // Converts samples per frame to bytes, e.g. 1024 samples × 2 channels × 16 bits / 8 = 4096
        // bytes; with 32-bit float, 1024 × 1 × 32 / 8 = 4096.
        int frameSizeInByte = samplePerFrame * numChannels * sampleBits / 8;
        LOG.debug("minBuffSize:{} frameSize:{}", minBuffSize, frameSizeInByte);

        readThread = new ReadThread(frameSizeInByte);
        readThread.start();

        // The listener hears the state only after the reader is running, together with the session
        // id that effects were attached to.
        notifyRecordingState();

        // Returns true only if the recorder actually entered the recording state, even though the
        // reader thread has already been started.
        return recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }

    @Override
    protected void onRelease() {
        LOG.trace("");

        try {
            // A failed stop is only logged, so the rest of the teardown still runs.
            recorder.stop();
        } catch (IllegalStateException e) {
            LOG.warn("failed to stop recording - {}", e.getMessage());
        }

        notifyRecordingState();

        // The reader is joined before the effects and the recorder are released, so it never reads
        // from a released AudioRecord.
        if (readThread != null) {
            readThread.interrupt();
            try {
                readThread.join();
            } catch (InterruptedException e) {
                LOG.warn("Failed to join thread - {}", e.getMessage());
            }
            readThread = null;
        }

        for (AudioEffect effect : effects) {
            effect.release();
        }
        effects.clear();

        // recorder stays null after this until the next onConfigure builds a new one.
        recorder.release();
        recorder = null;
    }

    @SuppressWarnings("WeakerAccess")
    public interface RecordingStateListener {
        void onRecordingStateChanged(boolean recording, int session);
    }

    public void setListener(RecordingStateListener listener) {
        this.stateListener = listener;
    }
}
