/*
 * Drives MediaMuxerWorker through its setup, start and stop calls, using push-mode StreamPuller
 * inputs that the test feeds by hand, and also checks PtsMapperImpl on its own. The record helper
 * shows the order the worker expects: setup, then start, a wait until the video input is no longer
 * stopped, the format, the frames and finally an end-of-stream buffer, after which the callback
 * reports the saved path. The file-size assertions compare the output length with the total size
 * of the frames that were kept.
 */
package com.galsario.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.galsario.recorder.Recorder.MediaFileInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaMuxerWorkerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void recordingWritesFileWithTheGivenFrames() throws Exception {
        File out = new File(tmp.getRoot(), "rec/session.mp4");
        assertEquals(out.getPath(), record(out, new long[] {0, 40, 80}, new int[] {100, 40, 60}));
        // The three frame sizes add up to the expected length: 100 + 40 + 60 = 200.
        assertEquals(200, out.length());
    }

    @Test
    public void aFrameWithARepeatedTimestampIsSkipped() throws Exception {
        File out = new File(tmp.getRoot(), "rec/session.mp4");
        // 41 ms falls on the same even millisecond as 40 ms, so its frame is skipped.
        record(out, new long[] {0, 40, 41, 80}, new int[] {100, 40, 60, 30});
        // Only the 60-byte frame at 41 ms is dropped, so the length is 100 + 40 + 30 = 170.
        assertEquals(170, out.length());
    }

    /** Records video frames (the first a key frame) at the given times to out; returns the path that the worker reports saved. */
    private String record(File out, long[] pts, int[] sizes) throws Exception {
        CountDownLatch saved = new CountDownLatch(1);
        // A one-element array lets the anonymous callback store the path while the variable itself
        // stays effectively final.
        String[] savedPath = new String[1];
        StreamPuller<VideoFormat2, VideoBufferInfo2> video = new StreamPuller<>(FrameInput.InputMode.PUSH);
        MediaMuxerWorker worker = new MediaMuxerWorker(StorageManager.files());
        worker.setup(() -> new MediaFileInfo("session.mp4", "rec", "video/mp4", out.getPath()), 1,
                null, video, new Recorder.RecorderCallback() {
                    public void onStart() {}
                    public void onError(int error) {}
                    public void onFileSaved(String path) { savedPath[0] = path; saved.countDown(); }
                    public void onStop() {}
                });
        worker.start();
        // Start runs asynchronously, and the format and frames are pushed only after the worker
        // has begun pulling from the video input.
        while (video.isStopped()) {
            Thread.sleep(5);
        }
        video.onFormat3(new VideoFormat2.Builder().setWidth(64).setHeight(48).setRotation(0)
                .setSps(ByteBuffer.wrap(new byte[] {0x67, 0x42, 0, 10}))
                .setPps(ByteBuffer.wrap(new byte[] {0x68, (byte) 0xce, 0x38, (byte) 0x80})).build());
        for (int i = 0; i < sizes.length; i++) {
            // A flag of 1 marks the first buffer as the key frame, and each buffer is allocated at
            // exactly the size that the buffer info declares.
            video.onBuffer(new VideoBufferInfo2(i == 0 ? 1 : 0, 0, sizes[i], pts[i]), ByteBuffer.allocate(sizes[i]));
        }
        // The zero-length end-of-stream buffer closes the stream, and only after it does the
        // worker report the saved file.
        video.onBuffer(new VideoBufferInfo2(VideoBufferInfo2.BufferFlags.END_OF_STREAM, 0, 0, 0),
                ByteBuffer.allocate(0));
        // The five-second bound makes the test fail, rather than hang, if the file is never
        // reported as saved.
        assertEquals(true, saved.await(5, TimeUnit.SECONDS));
        worker.stop();
        return savedPath[0];
    }

    @Test
    public void stopReleasesAVideoFrameWaitingForTheMuxer() throws Exception {
        StreamPuller<AudioFormatInfo, AudioFrameInfo> audio = new StreamPuller<>(FrameInput.InputMode.PUSH);
        StreamPuller<VideoFormat2, VideoBufferInfo2> video = new StreamPuller<>(FrameInput.InputMode.PUSH);
        MediaMuxerWorker worker = new MediaMuxerWorker(StorageManager.files());
        File out = new File(tmp.getRoot(), "rec/session.mp4");
        // An audio input is passed but never given a format, which keeps the muxer waiting; the
        // callback is null here.
        worker.setup(() -> new MediaFileInfo("session.mp4", "rec", "video/mp4", out.getPath()), 1, audio, video, null);
        worker.start();
        while (video.isStopped()) {
            Thread.sleep(5);
        }
        video.onFormat3(new VideoFormat2.Builder().setWidth(64).setHeight(48).setRotation(0)
                .setSps(ByteBuffer.wrap(new byte[] {0x67, 0x42, 0, 10}))
                .setPps(ByteBuffer.wrap(new byte[] {0x68, (byte) 0xce, 0x38, (byte) 0x80})).build());
        // No audio format came, so the muxer has not started and the frame waits for it.
        Thread encoder = new Thread(() -> video.onBuffer(new VideoBufferInfo2(1, 0, 100, 0), ByteBuffer.allocate(100)));
        encoder.setDaemon(true);
        encoder.start();
        // The pause gives the encoder thread time to block inside onBuffer before stop is called.
        Thread.sleep(200);
        worker.stop();
        encoder.join(5000);
        // If stop did not release the blocked onBuffer call, the thread would still be alive after
        // the five-second join.
        assertEquals(false, encoder.isAlive());
    }

    @Test
    public void setupWithoutInputsOrFileIsAnError() throws Exception {
        MediaMuxerWorker worker = new MediaMuxerWorker(StorageManager.files());
        // Passing neither input fails synchronously in setup itself.
        assertThrows(IllegalArgumentException.class, () -> worker.setup(() -> null, 0, null, null, null));

        CountDownLatch failed = new CountDownLatch(1);
        int[] error = new int[1];
        // The same worker is then set up again with a video input but a null file; this setup
        // succeeds and the failure is reported later.
        worker.setup(() -> null, 0, null, new StreamPuller<VideoFormat2, VideoBufferInfo2>(FrameInput.InputMode.PUSH),
                new Recorder.RecorderCallback() {
                    public void onStart() {}
                    public void onError(int e) { error[0] = e; failed.countDown(); }
                    public void onFileSaved(String path) {}
                    public void onStop() {}
                });
        worker.start();
        // The error reaches the callback only after start, from the worker's own thread, so the
        // test waits for it.
        assertEquals(true, failed.await(5, TimeUnit.SECONDS));
        worker.stop();
        assertEquals(Recorder.ERROR_IO, error[0]);
    }

    @Test
    public void ptsBeforeBaseOrNotIncreasingIsRefused() {
        PtsMapper mapper = new PtsMapperImpl(1000);
        assertEquals(0, mapper.getStartPts());
        // With a base of 1000, traced: 1040 - 1000 = 40.
        assertEquals(40, mapper.get(1040));
        // Repeating 1040 is refused because each timestamp must be greater than the one before it.
        assertThrows(IllegalArgumentException.class, () -> mapper.get(1040));
        // 999 lies below the base of 1000 and is refused.
        assertThrows(IllegalArgumentException.class, () -> mapper.get(999));
    }
}
