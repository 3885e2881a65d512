/*
 * Runs one recording at a time through a Recorder and reports its progress as
 * Resource<RecordingResult> values on a single LiveData reused across recordings. setSources must
 * be called before startRecording, because the audio and video inputs are read when the recording
 * is set up. Recorder callbacks post RUNNING on start, then SUCCESS with the saved files on stop,
 * or ERROR with the files so far and an error code; the latter two clear the recording flag so a
 * new start is allowed. Video frames arriving through the VideoSink methods are forwarded to the
 * current video input.
 */
package com.galsario.remote.video.recorder.mvvm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galsario.recorder.FrameInput;
import com.galsario.recorder.Recorder;
import com.galsario.remote.audio.AudioBufferInfo;
import com.galsario.remote.audio.AudioFormat;
import com.galsario.remote.audio.BaseAudioClient;
import com.galsario.video.Decoder.VideoBufferInfo;
import com.galsario.remote.video.VideoFormat;
import com.galsario.remote.video.input.AbstractVideoRecorder;
import com.galsario.remote.video.stream.VideoSink;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecorderViewModel extends ViewModel implements RecorderViewModelContract {
    private final Logger logger = LoggerFactory.getLogger("ST-Video");

    private final MutableLiveData<Resource<RecordingResult>> result = new MutableLiveData<>();
    /**
     * Cleared at each setup and filled by onFileSaved; each result copies it, so clearing it later
     * does not change results already posted.
     */
    private final List<String> outputFiles = new ArrayList<>();
    private long limitSize;
    /**
     * Set when a recording is started and cleared when it stops or fails, so a second start is
     * refused before the posted RUNNING value is dispatched.
     */
    private volatile boolean recording;

    private BaseAudioClient audioSource;
    private AbstractVideoRecorder videoInput;

    private final Recorder recorder;

    public RecorderViewModel(Recorder recorder) {
        this.recorder = recorder;

        if (recorder == null) {
            throw new IllegalArgumentException("RecorderViewModel recorder should not null");
        }
    }

    private void setupRecording(@NonNull Recorder.FileInfoProvider fileInfoProvider, int flags, @Nullable FrameInput audioSource, @Nullable FrameInput videoSource) {
        logger.trace("");

        outputFiles.clear();

        // postValue lets these callbacks run on any thread; observers receive the values later on
        // the main thread.
        recorder.setup(fileInfoProvider, flags, audioSource, videoSource, new Recorder.RecorderCallback() {
            @Override
            public void onStart() {
                result.postValue(Resource.running(RecordingResult.ofRunning(limitSize)));
            }

            @Override
            public void onError(int errorCode) {
                recording = false;
                result.postValue(Resource.error(RecordingResult.ofError(outputFiles, errorCode, limitSize)));
            }

            @Override
            public void onFileSaved(String path) {
                logger.info("output:{}", path);
                outputFiles.add(path);
            }

            @Override
            public void onStop() {
                recording = false;
                result.postValue(Resource.success(RecordingResult.ofSuccess(outputFiles, limitSize)));
            }
        });

        recorder.start();
    }

    @Override
    synchronized public LiveData<Resource<RecordingResult>> startRecording(@NonNull Recorder.FileInfoProvider naming, int flags, long limitSize) {
        logger.trace("");

        Resource<RecordingResult> ret = result.getValue();
        // A recording that runs, or was started and has not stopped yet, blocks a new start.
        // After SUCCESS or ERROR, a new recording starts and reports through the same LiveData.
        if (recording || (ret != null && ret.status == Resource.Status.RUNNING)) {
            logger.warn("RecorderViewModel already in running");
            return result;
        }

        this.limitSize = limitSize;
        // Set before setupRecording, since setup starts the recorder and its error callback may
        // clear the flag again.
        recording = true;
        // assume the input is already ready
        setupRecording(naming, flags, audioSource, videoInput);

        return result;
    }

    /**
     * The audio sink callbacks ignore their input; audio for the recording comes from the source
     * given to setSources.
     */
    @Override
    public void onFormat(@NonNull AudioFormat format) {

    }

    @Override
    public void onBuffer(@NonNull AudioBufferInfo bufferInfo, ByteBuffer audioBuffer) {

    }

    @Override
    public void setSources(@Nullable BaseAudioClient audio, @Nullable AbstractVideoRecorder video) {
        audioSource = audio;
        videoInput = video;
    }

    @Override
    public LiveData<Resource<RecordingResult>> get() {
        return result;
    }

    @Override
    synchronized public void stop() {
        logger.trace("");

        // The flag is not cleared here; it stays set until the recorder reports onStop or onError.
        recorder.stop();
    }

    // for the VideoSink
    @Override
    public void onFormat(int displayId, @NonNull VideoFormat format) {
        // Read once into a local so a concurrent setSources cannot null it between the check and
        // the call.
        VideoSink sink = videoInput;
        if (sink != null) {
            sink.onFormat(displayId, format);
        }
    }

    @Override
    public void onBuffer(int displayId, @NonNull VideoBufferInfo bufferInfo, ByteBuffer videoBuffer) {
        VideoSink sink = videoInput;
        if (sink != null) {
            sink.onBuffer(displayId, bufferInfo, videoBuffer);
        }
    }
}
