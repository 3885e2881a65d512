/*
 * Receives pushed video callbacks and turns them into recorder input for a StreamPuller in PUSH
 * mode. onFormat only records a changed format. The next buffer is scanned for parameter sets, and
 * a VideoFormat2 is built and announced through onFormat3 only when both are present. Buffers
 * before that announcement are dropped; afterwards each is rewritten through
 * NalUtil.insertAtMatches and forwarded. The IDR controller hears of every buffer, and its
 * interval becomes 300 once frames flow.
 */
package com.galsario.remote.video.input;

import androidx.annotation.NonNull;

import com.galsario.recorder.FrameInput;
import com.galsario.recorder.StreamListener;
import com.galsario.recorder.VideoBufferInfo2;
import com.galsario.recorder.VideoFormat2;
import com.galsario.remote.utils.ObjectUtils;
import com.galsario.video.Decoder.VideoBufferInfo;
import com.galsario.remote.video.VideoFormat;
import com.galsario.remote.video.recorder.VideoIdrController;

import nalu.DefaultNaluParser;
import nalu.H264NaluDecoder;
import nalu.H265NaluDecoder;
import nalu.NalUtil;
import nalu.NaluDecoder;
import nalu.NaluParser;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushVideoRecorder extends AbstractVideoRecorder {
    private final Logger log = LoggerFactory.getLogger("ST-Video");

    private final VideoIdrController recorder;
    /**
     * IDR interval read from the controller at construction; setListener puts it back after
     * forwarding has set it to 300.
     */
    private final int recorderFormatId;

    private VideoFormat streamFormat;
    /**
     * True between a format change and the first buffer that yields both parameter sets.
     */
    private boolean formatChanged;
    /**
     * Format last announced downstream; while null, buffers are not forwarded.
     */
    private VideoFormat2 lastFrame;

    private ByteBuffer frameBuffer;

    public PushVideoRecorder(VideoIdrController recorder) {
        super(FrameInput.InputMode.PUSH);
        this.recorder = recorder;
        this.recorderFormatId = recorder.getIdrInterval();
    }

    @Override
    synchronized public void close() {
        super.close();
    }

    /**
     * Starts a session: the controller is reset and its original interval restored. All format
     * state is cleared, so the next onFormat counts as a change.
     */
    @Override
    synchronized public void setListener(@NonNull StreamListener<VideoFormat2, VideoBufferInfo2> listener) {
        super.setListener(listener);

        recorder.reset();
        recorder.setIdrInterval(recorderFormatId);

        streamFormat = null;
        lastFrame = null;
        formatChanged = false;
    }

    @Override
    public void onFormat(int streamId, @NonNull VideoFormat format) {
        if (isStopped()) {
            return;
        }

        // Compared with ObjectUtils.isEqual, so repeats are ignored. A new format clears the
        // announced frame, so buffers are dropped until one carries both parameter sets again.
        if (!ObjectUtils.isEqual(streamFormat, format)) {
            streamFormat = format;
            lastFrame = null;
            formatChanged = true;
            VideoFormat2 streamFrame = null;
            log.trace("streamFmt:{}, recorderFmt:{}", format, streamFrame);
        } else {
            log.trace("Skip the duplicated video format");
        }
    }

    @Override
    public void onBuffer(int streamId, @NonNull VideoBufferInfo bufferInfo, ByteBuffer buffer) {
        // Once stopped, buffers are ignored before the EOS check, so a late EOS buffer does not
        // throw.
        if (isStopped()) {
            return;
        }
        boolean keyframe = false;
        if (bufferInfo == null || bufferInfo.hasFlag(4)) {
            throw new IllegalStateException("VideoBuffer EOS");
        }

        // Only buffers after a change are parsed. Parsing reads a duplicate, so the buffer's
        // position is left as it was.
        if (streamFormat != null && formatChanged) {
            final int length = buffer.remaining();
            final byte[] bytes = new byte[length];
            buffer.duplicate().get(bytes);

            NaluParser naluParser = null;
            // Codec 0 is parsed with H264NaluDecoder and codec 1 with H265NaluDecoder. For any
            // other codec naluParser stays null and the second switch has no case, so SPS and PPS
            // stay null and the buffer is dropped.
            switch (streamFormat.codec) {
                case 0:
                    naluParser = new DefaultNaluParser(bytes, 0, length, new H264NaluDecoder());
                    break;
                case 1:
                    naluParser = new DefaultNaluParser(bytes, 0, length, new H265NaluDecoder());
                    break;
            }

            ByteBuffer SPS = null;
            ByteBuffer PPS = null;
            ByteBuffer VPS = null;
            switch (streamFormat.codec) {
                case 0: {
                    // Types 1 and 2 are kept as SPS and PPS, each copied behind NalUtil.START_CODE
                    // into a flipped heap buffer. Under codec 1, type 5 is also kept as VPS, but
                    // only SPS and PPS are required.
                    final NaluDecoder.Nalu spsNalu = naluParser.findNaluByType(1);
                    final NaluDecoder.Nalu ppsNalu = naluParser.findNaluByType(2);

                    if (spsNalu != null) {
                        byte[] bSPS = spsNalu.getRangeBytes();
                        if (bSPS != null) {
                            SPS = ByteBuffer.allocate(bSPS.length + NalUtil.START_CODE.length);
                            SPS.put(NalUtil.START_CODE);
                            SPS.put(bSPS);
                            SPS.flip();
                        }
                    }

                    if (ppsNalu != null) {
                        byte[] bPPS = ppsNalu.getRangeBytes();
                        if (bPPS != null) {
                            PPS = ByteBuffer.allocate(bPPS.length + NalUtil.START_CODE.length);
                            PPS.put(NalUtil.START_CODE);
                            PPS.put(bPPS);
                            PPS.flip();
                        }
                    }
                    break;
                }
                case 1: {
                    final NaluDecoder.Nalu vpsNalu = naluParser.findNaluByType(5);
                    final NaluDecoder.Nalu spsNalu = naluParser.findNaluByType(1);
                    final NaluDecoder.Nalu ppsNalu = naluParser.findNaluByType(2);

                    if (vpsNalu != null) {
                        byte[] bVPS = vpsNalu.getRangeBytes();
                        if (bVPS != null) {
                            VPS = ByteBuffer.allocate(bVPS.length + NalUtil.START_CODE.length);
                            VPS.put(NalUtil.START_CODE);
                            VPS.put(bVPS);
                            VPS.flip();
                        }
                    }
                    if (spsNalu != null) {
                        byte[] bSPS = spsNalu.getRangeBytes();
                        if (bSPS != null) {
                            SPS = ByteBuffer.allocate(bSPS.length + NalUtil.START_CODE.length);
                            SPS.put(NalUtil.START_CODE);
                            SPS.put(bSPS);
                            SPS.flip();
                        }
                    }

                    if (ppsNalu != null) {
                        byte[] bPPS = ppsNalu.getRangeBytes();
                        if (bPPS != null) {
                            PPS = ByteBuffer.allocate(bPPS.length + NalUtil.START_CODE.length);
                            PPS.put(NalUtil.START_CODE);
                            PPS.put(bPPS);
                            PPS.flip();
                        }
                    }
                    break;
                }
            }


            // formatChanged stays true, so the next buffer is scanned again.
            if (SPS == null || PPS == null) {
                log.trace("non sps/psp");
                recorder.onFrame(false);
                return;
            }

            log.trace("sps:{}", SPS);
            log.trace("pps:{}", PPS);

            final VideoFormat2 streamFrame = VideoInputConverter.toRecorderVideoFrame(streamFormat, SPS, PPS, VPS);
            // lastFrame is set before onFormat3 runs, and this buffer is then forwarded as a
            // keyframe.
            onFormat3(lastFrame = streamFrame);
            formatChanged = false;

            keyframe = true;
        }

        if (lastFrame != null) {
            // A different returned buffer is cached for reuse on the next call. When null comes
            // back, the original buffer is forwarded instead.
            final ByteBuffer nextBuffer = NalUtil.insertAtMatches(buffer, NalUtil.START_CODE, 0, (byte) 0b00000001, 2, frameBuffer);
            if (nextBuffer != buffer) {
                frameBuffer = nextBuffer;
            }

            // Flag 1 is ORed in for the buffer that produced the format, so flags 0 become 1. Size
            // is the rewritten length, or the original size when null came back, and offset is
            // always 0.
            final VideoBufferInfo2 nextBufferInfo = new VideoBufferInfo2(keyframe ? (bufferInfo.flags | 1) : bufferInfo.flags,
                    0,
                    nextBuffer == null ? bufferInfo.size : nextBuffer.remaining(),
                    bufferInfo.pts);

            if (nextBuffer != null) {
                onBuffer(nextBufferInfo, nextBuffer);
            } else {
                // Rewound before the original buffer is forwarded.
                buffer.rewind();
                onBuffer(nextBufferInfo, buffer);

            }

            // The controller is told only the original flag 1, not the forced one, and the
            // interval is set to 300 on every forwarded buffer.
            recorder.onFrame(bufferInfo.hasFlag(1));
            recorder.setIdrInterval(300);
        } else {
            // Buffers dropped before the first announced format still count as non-key frames for
            // the controller.
            recorder.onFrame(false);
        }
    }
}
