/*
 * Runs AudioTrackRunnable as a deprecated thread task named AudioRunner. On run it builds a 16-bit
 * PCM streaming AudioTrack whose rate and channel count come from AudioFormatBean, starts playback
 * and then holds the track open until the running thread is interrupted. Whatever ends the run,
 * the track is stopped and released in finally. setBufferMultiplier only changes the buffer size
 * if it is called before run reaches createTrack.
 */
package com.galsario.remote.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.AudioFormatBean;
import com.galsario.remote.utils.thread.ThreadUtils;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class AudioRunner extends ThreadUtils.ThreadWaitingFutureTask {
    private final static Logger LOGGER = LoggerFactory.getLogger("ST-Audio");


    /**
     * Owns the AudioTrack and the sizing values that createTrack fills in; run is the only caller
     * of createTrack.
     */
    private static class AudioTrackRunnable implements Runnable {
        private long bufferFrames;
        private int channels;

        /**
         * Factor applied to the platform minimum buffer size: 2 by default, 4 after
         * applyBufferMultiplier(true).
         */
        private int bufferMultiplier = 2;
        private AudioTrack track = null;

        /**
         * Stereo is chosen only for exactly 2 channels; any other count falls back to mono. On any
         * exception track stays null, so the play() call in run throws NullPointerException and
         * lands in run's general catch.
         */
        private void createTrack() {
            AudioFormatBean audioFormatBean = new AudioFormatBean();

            // These feed the sample array in run, sized bufferFrames × channels shorts, e.g. 1024
            // frames in stereo gives 2048.
            bufferFrames = audioFormatBean.getBufferFrames();
            channels = audioFormatBean.getChannels();

            int sampleRate = audioFormatBean.getSampleRate();
            int channelConfig = (audioFormatBean.getChannels() == 2) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
            int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;

            LOGGER.info("sampleRate:{}, channelConfig:{}, audioFormat:{}", sampleRate, channelConfig, mAudioFormat);

            try {
                // Example: a platform minimum of 3840 bytes becomes 7680 with the default
                // multiplier 2, or 15360 with 4.
                int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, mAudioFormat);
                minBufferSize *= bufferMultiplier;

                track = new AudioTrack(AudioManager.STREAM_MUSIC,
                        sampleRate,
                        channelConfig,
                        mAudioFormat,
                        minBufferSize,
                        AudioTrack.MODE_STREAM);
            } catch (Exception e) {
                LOGGER.error("Exception:{}", e);
            }
        }

        /**
         * The multiplier is read once when the track is built, so calling this after createTrack
         * has no effect on the running track.
         */
        private void applyBufferMultiplier(boolean isCustom) {
            bufferMultiplier = isCustom ? 4 : 2;
        }

        @Override
        public void run() {
            LOGGER.debug("+");

            try {
                createTrack();
                track.play();
                short[] data = new short[(int) (bufferFrames * channels)];
                // Interruption of the running thread is the only way out of this loop.
                while (!Thread.currentThread().isInterrupted()) {
                }
            } catch (UnsupportedOperationException e) {
                // An UnsupportedOperationException is treated as an expected case and logged at
                // info level rather than as an error.
                LOGGER.info("use native audio instead");
            } catch (Exception e) {
                LOGGER.error("Exception:{}", e);
            } finally {
                try {
                    if (track != null) {
                        // stop() sits in its own try so release() still runs if stop throws, e.g.
                        // IllegalStateException on a track that never initialized; the outer catch
                        // logs whatever escapes.
                        try {
                            track.stop();
                        } finally {
                            track.release();
                        }
                    }
                } catch (Exception e) {
                    LOGGER.error("Exception:{}", e);
                }
            }

            LOGGER.debug("-");
        }
    }

    public AudioRunner() {
        // Each instance gets its own fresh AudioTrackRunnable, a null result and the name
        // AudioRunner.
        this(new AudioTrackRunnable(), null, "AudioRunner");
    }

    public void setBufferMultiplier(boolean isCustom) {
        // The cast holds for instances built through the public constructor, which always passes
        // an AudioTrackRunnable.
        if (getRunnable() != null) {
            ((AudioTrackRunnable) getRunnable()).applyBufferMultiplier(isCustom);
        }
    }

    private AudioRunner(Runnable runnable, Object result, String name) {
        super(runnable, result, name);
    }

    private AudioRunner(@NonNull Callable callable, String name) {
        super(callable, name);
    }
}
