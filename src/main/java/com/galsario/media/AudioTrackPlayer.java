/*
 * Plays PCM frames through an Android AudioTrack in streaming mode by filling in the
 * AbstractPlayer hooks. doOpen picks the encoding and channel mask from the format and builds the
 * track, with the builder API from Android M on or the legacy constructor before that, routed as a
 * voice call or as media depending on voiceCall. doWrite starts playback and writes each frame in
 * blocking mode, and it closes the player when a write fails. doPause pauses, or flushes and
 * restarts, and doClose stops and releases the track.
 */
package com.galsario.media;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Player based on {@link AudioTrack}
 */
public class AudioTrackPlayer extends AbstractPlayer {
    private final static Logger LOGGER = LoggerFactory.getLogger("ST-Media");

    /**
     * Created by doOpen and released by doClose; doPause and getAudioSessionId check it for null.
     */
    private AudioTrack audioTrack;
    private byte[] scratchBuffer;
    /**
     * Read only in doOpen, so setVoiceCall must come before open to change the routing.
     */
    private boolean voiceCall;

    /**
     * The waitClose flag is not used: stop and release always run, and any exception is logged
     * rather than thrown.
     */
    @Override
    protected void doClose(boolean waitClose) {
        LOGGER.trace("");
        try {
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
            }
        } catch (Exception ex) {
            LOGGER.warn("Exception:", ex);
        }

    }

    @Override
    protected void doWrite(@NonNull FrameInfo lastFrameInfo, @NonNull ByteBuffer rawBuffer) {
        // Frames with no payload are skipped before the track is touched.
        if (lastFrameInfo.size <= 0) {
            LOGGER.warn("exit for buffer invalid");
            return;
        }
        try {
            // play is called on every frame, so writing resumes after doPause has paused the
            // track.
            audioTrack.play();

            rawBuffer.position(lastFrameInfo.offset);
            // WRITE_BLOCKING holds the caller, and with it the player lock taken by onFrame, until
            // all size bytes are queued.
            audioTrack.write(rawBuffer, lastFrameInfo.size, AudioTrack.WRITE_BLOCKING);
        } catch (Exception ex) {
            LOGGER.warn("Exception:", ex);
            // close re-enters the same lock and marks the player closed, so onFrame drops later
            // frames.
            close();
        }
    }

    @RequiresApi(api= Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void doOpen(int sampleRate, int sampleBits, int frameSize, int channels) {
        final int MIN_BUF_UNIT = 480;

        // Any channel count other than 2 plays as mono.
        int channelMode = channels == 2?AudioFormat.CHANNEL_OUT_STEREO:AudioFormat.CHANNEL_OUT_MONO;
        int encoding;
        // 32 bits means float PCM, 16 bits means 16-bit PCM, and any other value means 8-bit PCM.
        switch (sampleBits) {
            case 32:
                encoding = AudioFormat.ENCODING_PCM_FLOAT;
                break;
            case 16:
                encoding = AudioFormat.ENCODING_PCM_16BIT;
                break;
            default:
                encoding = AudioFormat.ENCODING_PCM_8BIT;
                break;
        }

        int bufByteSize = AudioTrack.getMinBufferSize(sampleRate, channelMode, encoding);
        // getMinBufferSize returns a negative error code for unsupported parameters; the fallback
        // sizes eight blocks of at least 480 frames, e.g. 16-bit stereo with frameSize 160 gives 2
        // * 480 * 2 * 8 = 15360 bytes.
        if (bufByteSize <= 0) {
            int frames = Math.max(frameSize, MIN_BUF_UNIT);
            bufByteSize = sampleBits / 8 * frames * channels * 8;
        }
        // Doubling gives room above the computed size, so 15360 becomes 30720.
        bufByteSize = bufByteSize * 2;

        try {

            // From Android M on, the builder path applies AudioAttributes; older versions pick a
            // stream type instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                AudioAttributes aa = null;
                if ( voiceCall)
                    aa = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).build();
                else
                    aa = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA).build();

                audioTrack = new AudioTrack.Builder().setAudioAttributes(aa)
                        .setAudioFormat(new AudioFormat.Builder().setSampleRate(sampleRate)
                                .setEncoding(encoding)
                                .setChannelMask(channelMode)
                                .build())
                        .setBufferSizeInBytes(bufByteSize).setTransferMode(AudioTrack.MODE_STREAM)
                        .build();
            } else {
                int streamType = voiceCall ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
                audioTrack = new AudioTrack(streamType, sampleRate, channelMode, encoding, bufByteSize, AudioTrack.MODE_STREAM);
            }
        } catch (IllegalArgumentException e) {
            // The rethrown exception lists the parameters and the final buffer size, so the
            // rejected configuration can be identified.
            throw new IllegalArgumentException("Failed to create AudioTrack (" +
                    sampleRate + "," +
                    sampleBits + "," +
                    frameSize + "," +
                    channels + "," +
                    bufByteSize + ")", e);
        }
    }

    @Override
    protected void doPause(boolean pause) {
        LOGGER.trace("");
        try {
            if (audioTrack != null) {
                // Unpausing flushes queued but unplayed data first, so playback resumes with the
                // next frame written.
                if (pause)
                    audioTrack.pause();
                else {
                    audioTrack.flush();
                    audioTrack.play();
                }
            }
        } catch (Exception ex) {
            LOGGER.warn("Exception:", ex);
        }
    }

    public synchronized int getAudioSessionId() {
        // Returns 0 while no track exists.
        return audioTrack != null ? audioTrack.getAudioSessionId() : 0;
    }

    /**
     * Returns this so calls can be chained.
     */
    public AudioTrackPlayer setVoiceCall(boolean voiceCall) {
        this.voiceCall = voiceCall;
        return this;
    }
}
