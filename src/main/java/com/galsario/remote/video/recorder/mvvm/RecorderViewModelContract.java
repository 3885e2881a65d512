/*
 * Lets one object act as both a video and an audio sink while controlling a recording:
 * startRecording and get expose results as LiveData, setSources supplies the inputs to record, and
 * stop ends the current recording.
 */
package com.galsario.remote.video.recorder.mvvm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.galsario.recorder.Recorder;
import com.galsario.remote.audio.AudioSink2;
import com.galsario.remote.audio.BaseAudioClient;
import com.galsario.remote.video.input.AbstractVideoRecorder;
import com.galsario.remote.video.stream.VideoSink;

public interface RecorderViewModelContract extends VideoSink, AudioSink2 {
    LiveData<Resource<RecordingResult>> startRecording(@NonNull Recorder.FileInfoProvider naming, int flags, long limitSize);

    void setSources(@Nullable BaseAudioClient audioInput, @Nullable AbstractVideoRecorder videoInput);

    LiveData<Resource<RecordingResult>> get();

    void stop();
}
