/*
 * Base for recorders that pull VideoFormat2 and VideoBufferInfo2 frames as a StreamPuller while
 * also taking stream callbacks as a VideoSink; each subclass picks the input mode.
 */
package com.galsario.remote.video.input;

import androidx.annotation.NonNull;

import com.galsario.recorder.FrameInput;
import com.galsario.recorder.StreamPuller;
import com.galsario.recorder.VideoBufferInfo2;
import com.galsario.recorder.VideoFormat2;
import com.galsario.remote.video.stream.VideoSink;

public abstract class AbstractVideoRecorder extends StreamPuller<VideoFormat2, VideoBufferInfo2> implements VideoSink {

    public AbstractVideoRecorder(@NonNull FrameInput.InputMode inputMode) {
        super(inputMode);
    }
}
