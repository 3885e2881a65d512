package com.galsario.remote.video.recorder.mvvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galsario.recorder.Recorder;
import com.galsario.recorder.StorageManager;
import com.galsario.remote.player.ViewModelFactory;
import com.galsario.remote.video.VideoFormat;
import com.galsario.remote.video.input.PushVideoRecorder;
import com.galsario.remote.video.recorder.DefaultVideoIdrController;
import com.galsario.video.Decoder.VideoBufferInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecorderViewModelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // SPS, PPS and an IDR slice, then a non-IDR slice.
    private static final byte[] KEY_FRAME = {0, 0, 0, 1, 0x67, 0x42, 0x00, 0x1f, 0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c,
            0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x00};
    private static final byte[] FRAME = {0, 0, 0, 1, 0x41, (byte) 0x9a, 0x02};

    @Test
    public void sessionRecordingWritesTheStreamToAFile() throws Exception {
        File out = new File(tmp.getRoot(), "Recordings/session.mp4");
        RecorderViewModel model = new ViewModelFactory(StorageManager.files()).create(RecorderViewModel.class);
        model.setSources(null, new PushVideoRecorder(new DefaultVideoIdrController(300)));
        model.startRecording(() -> new Recorder.MediaFileInfo("session.mp4", "Recordings", "video/mp4", out.getPath()), 1, 0);

        VideoFormat format = new VideoFormat(1280, 720, VideoFormat.CodecConstants.CODEC_0);
        for (int i = 0; i < 100 && out.length() == 0; i++) {
            model.onFormat(0, format);
            model.onBuffer(0, new VideoBufferInfo(1, 0, KEY_FRAME.length, i * 40L), ByteBuffer.wrap(KEY_FRAME));
            model.onBuffer(0, new VideoBufferInfo(0, 0, FRAME.length, i * 40L + 20), ByteBuffer.wrap(FRAME));
            Thread.sleep(20);
        }
        model.stop();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(out.length() > 0);
        Resource<RecordingResult> result = model.get().getValue();
        assertEquals(Resource.Status.SUCCESS, result.status);
        assertEquals(out.getPath(), result.data.outputFiles.get(0));
    }
}
