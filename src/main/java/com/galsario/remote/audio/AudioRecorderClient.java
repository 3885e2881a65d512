/*
 * Captures microphone audio, encodes it (Opus for the OPUS codec) and pushes the encoded frames to
 * the sink given at construction. configure stores the format and source and moves status from
 * closed to configured. open then builds the encoder, optionally wraps it in a GainNormalizer, and
 * builds a recorder that feeds it before configuring that recorder. The encoder is created with
 * this object as its sink, so its output comes back through onFrame and is relayed onward.
 * setMuted(true) tears the pipeline down into status 3, and unmuting reopens it; every status
 * change goes to an optional listener.
 */
package com.galsario.remote.audio;

import android.Manifest;
import android.media.audiofx.AutomaticGainControl;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.annotation.VisibleForTesting;

import com.galsario.media.AudioRecordSource;
import com.galsario.media.AudioSourceType;
import com.galsario.media.BaseAudioEncoder;
import com.galsario.media.EncoderImplOpus;
import com.galsario.media.FrameInfo;
import com.galsario.media.GainNormalizer;
import com.galsario.media.MediaSession;
import com.galsario.media.MediaSink;
import com.galsario.media.OpusEncoder;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioRecorderClient implements AudioSink {

    private final Logger logger = LoggerFactory.getLogger("ST-Voice");
    // 0 closed, 1 configured, 2 opened, 3 muted, 4 error
    private int status = 0;

    private final MediaSink sink;
    private StatusListener statusListener;

    private BaseAudioEncoder encoder;
    private MediaSession recorder;

    /**
     * Defaults to createEncoder; tests can swap it through setEncoderFactory.
     */
    private MediaSink.SinkFactory<BaseAudioEncoder> encoderFactory = this::createEncoder;
    private MediaSessionFactory<MediaSession> recorderFactory = new MediaSessionFactory<MediaSession>() {
        @RequiresPermission(Manifest.permission.RECORD_AUDIO)
        @Override
        public MediaSession create(AudioSourceType source, MediaSink sink) {
            // A null source falls back to MIC; captured data goes to the given sink through
            // setListener.
            MediaSession recorder = new AudioRecordSource(source != null ? source : AudioSourceType.MIC);
            recorder.setListener(sink);
            return recorder;
        }
    };

    private AudioSourceType audioSource;
    private AudioFormat format;

    public AudioRecorderClient(MediaSink sink) {
        this.sink = sink;
    }


    /**
     * Returns null for a null codec or any codec other than OPUS, and open treats null as an error
     * (status 4). Below Android Q an EncoderImplOpus is built, otherwise an OpusEncoder.
     */
    private BaseAudioEncoder createEncoder(MediaSink.Codec codec, MediaSink sink) {
        if (codec == null) {
            return null;
        }
        BaseAudioEncoder result = null;
        switch (codec) {
            case OPUS:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    result = new EncoderImplOpus(sink);
                } else {
                    result = new OpusEncoder(sink);
                }
                break;
            default:
                logger.warn("Not supported category {}", codec);
        }
        return result;
    }


    /**
     * The listener fires only on an actual change, so a second close() in a row notifies nothing.
     */
    private void setStatus(int status) {
        logger.trace("status:{}", status);
        if (this.status != status) {
            this.status = status;
            if (statusListener != null) {
                statusListener.onStatusChanged(status);
            }
        }
    }

    public int getStatus() {
        return status;
    }

    @Override
    public synchronized void close() {
        logger.trace("");
        if (recorder != null) {
            recorder.release();
            recorder.setListener(null);
        }
        if (encoder != null) {
            encoder.close();
        }
        recorder = null;
        encoder = null;
        setStatus(0);
    }

    @Override
    public synchronized void setMuted(boolean mute) {
        logger.trace("mute:{}", mute);
        if (mute) {
            // Muting acts only from the opened state (2); from any other status it is a no-op.
            if (2 != status) {
                return;
            }
            if (recorder != null) {
                recorder.release();
                recorder.setListener(null);
            }
            if (encoder != null) {
                encoder.close();
            }
            recorder = null;
            encoder = null;
            // Status 3 lets a later open, or setMuted(false), rebuild the encoder and recorder
            // from the stored format and source.
            setStatus(3);
        } else {
            // open logs and returns unless status is 1 or 3, so unmuting a client that is already
            // open does nothing.
            open();
        }
    }

    @VisibleForTesting
    public void setEncoderFactory(MediaSink.SinkFactory<BaseAudioEncoder> encoderFactory) {
        this.encoderFactory = encoderFactory;
    }

    @VisibleForTesting
    public void setRecorderFactory(MediaSessionFactory<MediaSession> recorderFactory) {
        this.recorderFactory = recorderFactory;
    }

    @Override
    public void setStatusListener(@Nullable StatusListener listener) {
        // A new listener is told the current status immediately; setting the same listener again
        // does nothing.
        if (statusListener != listener) {
            statusListener = listener;
            if (statusListener != null) {
                statusListener.onStatusChanged(status);
            }
        }
    }

    @Override
    public void onFrame(@NonNull FrameInfo frameInfo, @NonNull ByteBuffer frameBuffer) {
        if(sink != null) {
            sink.onFrame(frameInfo,frameBuffer);
        }
    }

    @Override
    public void onFormat2(int sampleRate, int sampleBits, int frameSize, int numChannels) {
        logger.info("Mic encoder output format, sampleRate:{}, bitsPerSample:{}, frameSize:{}, channels:{}",
                sampleRate,
                sampleBits,
                frameSize,
                numChannels);
    }

    @Override
    public synchronized void open() {
        logger.trace("");
        // Only statuses 1 (configured) and 3 (muted) may open; 0, 2 and 4 are skipped. Recovering
        // from status 4 therefore takes close, then configure, then open.
        if ((status != 1)
                && (status != 3)) {
            logger.warn("already opened with status:{}, then skip open again", status);
            return;
        }

        if (encoderFactory == null || recorderFactory == null) {
            logger.warn("createAudioSink failed, can't create encoder/recorder with null factory");
            setStatus(4);
            return;
        }

        MediaSink.Codec codec = AudioConverter.toCodecType(format.codec);
        // prepare audio encoder
        encoder = encoderFactory.create(codec, this);
        // sinkWrapper is what the recorder feeds: either the encoder itself or a GainNormalizer
        // around it.
        MediaSink sinkWrapper = encoder;
        if (encoder == null) {
            logger.warn("createAudioSink failed, can't create encoder");
            setStatus(4);
            return;
        }

        // Software gain normalization is used only when the platform AGC is unavailable and the
        // static flag allows it.
        if (!AutomaticGainControl.isAvailable() && AudioClientFactory.customAgcEnabled) {
            logger.info("Use custom AGC");
            sinkWrapper = new GainNormalizer(encoder);
        }

        recorder = recorderFactory.create(audioSource, sinkWrapper);
        if(recorder == null){
            logger.warn("createAudioSink failed, can't create recorder");
            setStatus(4);
            return;
        }

        // The format is pushed down the chain before encoder.open and recorder.configure.
        sinkWrapper.onFormat2(format.sampleRate, format.sampleBits, format.frameSize, format.channels);

        encoder.open();
        // A failed recorder configure leaves status 4, with the encoder and recorder still
        // assigned until close.
        if (!recorder.configure(format.sampleRate, format.sampleBits, format.frameSize, format.channels)) {
            setStatus(4);
            return;
        }
        setStatus(2);
    }


    @Override
    public synchronized AudioSink configure(AudioFormat format, @Nullable AudioSourceType source) {
        this.format = format;
        this.audioSource = source;
        logger.info("format:{}, source:{}", format, source);
        if (this.format == null || !this.format.isValid()) { //unsupported audio fmt
            logger.warn("createAudioSink failed, unsupported audio fmt:{}", this.format);
            if (status == 1 || status == 3) {
                setStatus(0);
            }
        } else if (this.audioSource == null) { //unsupported audio recorder source
            logger.warn("createAudioSink failed, unsupported audio recorder source:{}", this.audioSource);
        } else if (status == 0) {
            setStatus(1);
        }
        return this;
    }

}
