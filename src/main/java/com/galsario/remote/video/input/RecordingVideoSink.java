/*
 * Filters a video stream for a delegating decoder sink. After each format change it drops buffers
 * until a key frame or codec-config buffer arrives, then passes every buffer through. A format is
 * converted and announced on the first buffer that follows it. A format-changed marker frame
 * precedes the buffers of any format that differs from the one before. The IDR controller is reset
 * once per format while waiting and suspended on each key or config buffer.
 */
package com.galsario.remote.video.input;

import androidx.annotation.NonNull;

import com.galsario.remote.utils.ObjectUtils;
import com.galsario.video.Decoder.VideoBufferInfo;
import com.galsario.remote.video.VideoFormat;
import com.galsario.remote.video.recorder.VideoIdrController;
import com.galsario.video.Decoder;
import com.galsario.video.VideoSink;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecordingVideoSink extends VideoSink.DelegatingVideoSink implements com.galsario.remote.video.stream.VideoSink {

    private final Logger log = LoggerFactory.getLogger("ST-Video");

    private final VideoIdrController recorder;

    private boolean resetDone = false;

    private Decoder.VideoFormat decoderFormat;
    /**
     * Format in use before the latest onFormat. It stays null until a second format arrives, so
     * the first format gets no marker.
     */
    private Decoder.VideoFormat previousFormat;
    private VideoFormat pendingFormat;
    private boolean keyFrameSeen = false;

    public RecordingVideoSink(VideoSink videoSink, VideoIdrController recorder) {
        super(videoSink);

        this.recorder = recorder;
    }

    @Override
    public void onFormat(int streamId, @NonNull VideoFormat format) {
        log.trace("format:{}", format);
        pendingFormat = format;
        if (decoderFormat != null) previousFormat = decoderFormat;
        decoderFormat = null;
        resetDone = false;
        keyFrameSeen = false;
    }

    @Override
    public void onBuffer(int streamId, @NonNull VideoBufferInfo bufferInfo, ByteBuffer buffer) {
        if (bufferInfo == null || bufferInfo.hasFlag(4)) {
            throw new IllegalStateException("VideoBuffer EOS");
        }

        if (pendingFormat != null) {
            decoderFormat = FormatConverter.toDecoderFormat(pendingFormat);
            onFormatChanged(decoderFormat);
            pendingFormat = null;
        }

        if (decoderFormat != null) {
            final Decoder.VideoBufferInfo decoderBufferInfo = new Decoder.VideoBufferInfo(bufferInfo.flags, bufferInfo.offset, bufferInfo.size, bufferInfo.pts);
            if (previousFormat != null && !ObjectUtils.isEqual(decoderFormat, previousFormat)) {
                // Updating previousFormat here means the marker goes out once per differing
                // format.
                previousFormat = decoderFormat;
                onFrame(new Decoder.VideoBufferInfo(Decoder.FLAG_FORMAT_CHANGED, 0, 0, 0), null);
            }

            if (decoderBufferInfo.hasFlag(Decoder.FLAG_KEY_FRAME) || decoderBufferInfo.hasFlag(Decoder.FLAG_CODEC_CONFIG)) {
                onFrame(decoderBufferInfo, buffer);
                recorder.suspend();
                keyFrameSeen = true;
                return;
            }

            if (keyFrameSeen) {
                onFrame(decoderBufferInfo, buffer);
                return;
            }
            
            if (!resetDone) {
                recorder.reset();
                resetDone = true;
            }
        }

        // Reached with no format yet or before the first key frame; the buffer is dropped and
        // counted as a non-key frame.
        recorder.onFrame(false);
    }
}
