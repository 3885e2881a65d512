/*
 * Pulls video from a VideoReader for a StreamPuller in PULL mode. setListener opens the reader and
 * resets the IDR controller. pullFrame then reads format and frame pairs into one shared direct
 * buffer until a frame holds both parameter sets, builds the VideoFormat2 from them, and keeps
 * that frame pending. The next pushFrame delivers the pending frame as a keyframe. Later calls
 * read fresh frames, rewrite them through NalUtil.insertAtMatches, and report each one to the
 * controller.
 */
package com.galsario.remote.video.input;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.recorder.FrameInput;
import com.galsario.recorder.StreamListener;
import com.galsario.recorder.StreamPuller;
import com.galsario.recorder.VideoBufferInfo2;
import com.galsario.recorder.VideoFormat2;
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

public class PullVideoRecorder extends StreamPuller<VideoFormat2, VideoBufferInfo2> {
    private final Logger log = LoggerFactory.getLogger("ST-Video");
    private final VideoReader.ForwardingVideoReader reader;
    private final VideoIdrController recorder;

    /**
     * Dimensions from the previous pullFrame pass. Both start at 0, so the first positive format
     * always allocates frameBuffer.
     */
    private int lastWidth;
    private int lastHeight;

    /**
     * Frame that pullFrame found with SPS and PPS. Only its pts is reused, because its bytes stay
     * in frameBuffer; pushFrame clears it after delivery.
     */
    private VideoBufferInfo2 pendingFrame;
    private ByteBuffer frameBuffer;
    /**
     * Last buffer returned by insertAtMatches that differed from its input; it is handed back as
     * the reuse target on the next call.
     */
    private ByteBuffer cachedBuffer;

    public PullVideoRecorder(VideoReader videoReader, VideoIdrController recorder) {
        super(FrameInput.InputMode.PULL);
        this.reader = new VideoReader.ForwardingVideoReader(videoReader);
        this.recorder = recorder;
    }

    @Nullable
    private VideoBufferInfo2 readFrame(@NonNull ByteBuffer frameBuffer) {
        final VideoBufferInfo bufferInfo = reader.readBuffer(reader, frameBuffer);
        if (bufferInfo != null) {
            return new VideoBufferInfo2(bufferInfo.flags, bufferInfo.offset, bufferInfo.size, bufferInfo.pts);
        } else {
            return null;
        }
    }

    /**
     * Returns the same buffer pullFrame reads into, or null before pullFrame has first allocated
     * it.
     */
    @Override
    protected ByteBuffer allocateBuffer() {
        return frameBuffer;
    }

    @Nullable
    @Override
    public VideoBufferInfo2 pushFrame(@NonNull ByteBuffer buffer) throws IllegalStateException {
        VideoBufferInfo2 bufferInfo = null;

        boolean keyframe = false;

        // The frame read while waiting for SPS/PPS is delivered first
        if (pendingFrame != null) {
            // The pending frame's bytes are rewritten from frameBuffer. If the result is null,
            // this returns null without throwing, yet the controller is still told of a keyframe.
            final ByteBuffer nextBuffer = NalUtil.insertAtMatches(frameBuffer, NalUtil.START_CODE, 0, (byte) 0b00000001, 2, cachedBuffer);
            if (nextBuffer != frameBuffer) {
                cachedBuffer = nextBuffer;
            }
            if (nextBuffer != null) {
                // Copies only when the result is a different buffer from the caller's; flip leaves
                // it readable from 0 to the copied length.
                if (nextBuffer != buffer) {
                    buffer.clear();
                    buffer.put(nextBuffer);

                    buffer.flip();
                }
                // Flag 1 marks the delivered frame as a keyframe, with offset 0 and size equal to
                // the bytes now in buffer.
                bufferInfo = new VideoBufferInfo2(1, 0, buffer.remaining(), pendingFrame.presentationTimeUs);
            }
            pendingFrame = null;
            keyframe = true;
            recorder.onFrame(keyframe);
            return bufferInfo;
        }

        bufferInfo = readFrame(buffer);
        if (bufferInfo != null) {
            // A new returned buffer replaces the caller's contents and the info is rebuilt with
            // offset 0. When the input or null comes back, the reader's info is kept.
            final ByteBuffer nextBuffer = NalUtil.insertAtMatches(buffer, NalUtil.START_CODE, 0, (byte) 0b00000001, 2, cachedBuffer);
            if (nextBuffer != buffer) {
                cachedBuffer = nextBuffer;
            }

            if (nextBuffer != null && nextBuffer != buffer) {
                buffer.clear();
                buffer.put(nextBuffer);

                buffer.flip();
                bufferInfo = new VideoBufferInfo2(bufferInfo.flags, 0, buffer.remaining(), bufferInfo.presentationTimeUs);
            }
            // Flag 1 is treated as a keyframe when reporting to the controller.
            keyframe = bufferInfo.flags == 1;
            recorder.onFrame(keyframe);
        }

        // A null read or flag 4 ends the stream with an exception, so this path never returns
        // null.
        if (bufferInfo == null || bufferInfo.flags == 4) {
            throw new IllegalStateException("VideoBuffer EOS");
        }
        return bufferInfo;
    }

    @Nullable
    @Override
    public VideoFormat2 pullFrame() {
        int skip = 0;

        // Returns null on a missing format, a non-positive width or height, the end of the stream
        // or interruption. Otherwise every pass consumes one frame.
        while (!Thread.currentThread().isInterrupted()) {
            final VideoFormat videoFormat = reader.readFormat(reader);
            if (videoFormat == null) {
                return null;
            }
            if (videoFormat.width <= 0) {
                return null;
            }
            if (videoFormat.height <= 0) {
                return null;
            }
            final int widthNew = videoFormat.width;
            final int heightNew = videoFormat.height;
            ByteBuffer SPS = null;
            ByteBuffer PPS = null;
            ByteBuffer VPS = null;

            // Reallocates only when the pixel area grows, at 1.5 bytes per pixel. For example,
            // 1280x720 after 640x480 gives 1280*720*3/2 = 1,382,400 bytes, while a smaller format
            // reuses the larger buffer.
            if (widthNew * heightNew > lastWidth * lastHeight) {
                frameBuffer = ByteBuffer.allocateDirect(widthNew * heightNew * 3 / 2);
            }
            frameBuffer.clear();
            lastWidth = videoFormat.width;
            lastHeight = videoFormat.height;
            // Each pass reads one frame into the shared buffer and keeps it pending, so a
            // successful return leaves the qualifying frame for pushFrame to deliver.
            pendingFrame = readFrame(frameBuffer);
            if (pendingFrame == null) {
                return null;
            }
            skip++;
            log.info("wait iframe, read frame cnt:{}", skip);
            // Every sixth frame without both parameter sets (skip 6, 12, 18 and so on) asks the
            // controller for a new IDR frame.
            if (skip % 6 == 0) {
                log.info("request idr to fetch the latest video i-frame");
                recorder.requestIdr();
            }
            final int length = frameBuffer.remaining();
            final byte[] bytes = new byte[length];
            frameBuffer.get(bytes);

            NaluParser naluParser = null;
            // Only codecs 0 and 1 get a parser. Any other codec leaves naluParser null, and the
            // next switch has no case for it, so that pass finds no parameter sets and the loop
            // reads on.
            switch (videoFormat.codec) {
                case 0:
                    naluParser = new DefaultNaluParser(bytes, 0, length, new H264NaluDecoder());
                    break;
                case 1:
                    naluParser = new DefaultNaluParser(bytes, 0, length, new H265NaluDecoder());
                    break;
            }
            switch (videoFormat.codec) {
                case 0: {
                    // Types 1 and 2 are taken as SPS and PPS. Each unit found is copied behind
                    // NalUtil.START_CODE into its own flipped heap buffer, ready to read.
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
                    // The codec 1 path also collects type 5 as VPS, which is optional: only SPS
                    // and PPS decide whether the loop ends.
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

            if (SPS != null && PPS != null) {
                log.trace("sps:{}", SPS);
                log.trace("pps:{}", PPS);
                return VideoInputConverter.toRecorderVideoFrame(videoFormat, SPS, PPS, VPS);
            }
        }

        return null;
    }


    /**
     * Closes the reader before the StreamPuller base, under the same lock as setListener.
     */
    @Override
    synchronized public void close() {
        log.trace("+");
        reader.close(reader);
        super.close();
        log.trace("-");
    }


    /**
     * Binding a listener starts a session: the base stores the listener, then the reader is opened
     * and the IDR controller reset.
     */
    @Override
    synchronized public void setListener(@NonNull StreamListener<VideoFormat2, VideoBufferInfo2> listener) {
        super.setListener(listener);

        reader.open(reader);
        recorder.reset();
    }
}
