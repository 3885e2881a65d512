package com.galsario.remote.video.input;

import static org.junit.Assert.assertNull;

import com.galsario.remote.video.VideoFormat;
import com.galsario.remote.video.recorder.DefaultVideoIdrController;
import com.galsario.video.Decoder.VideoBufferInfo;

import java.nio.ByteBuffer;

import org.junit.Test;

public class PullVideoRecorderTest {
    @Test(timeout = 10000)
    public void theStreamsEndStopsTheWaitForParameterSets() {
        VideoReader reader = new VideoReader() {
            public VideoFormat readFormat(VideoReader r) { return new VideoFormat(64, 48, 0); }
            public VideoBufferInfo peekBufferInfo(VideoReader r) { return null; }
            public void open(VideoReader r) {}
            public VideoBufferInfo readBuffer(VideoReader r, ByteBuffer buffer) { return null; }
            public void close(VideoReader r) {}
        };
        assertNull(new PullVideoRecorder(reader, new DefaultVideoIdrController(0)).pullFrame());
    }
}
