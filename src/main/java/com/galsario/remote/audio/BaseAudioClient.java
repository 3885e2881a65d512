/*
 * Base for audio clients that receive MediaSink frames and republish them as a StreamPuller of
 * audio formats and frames.
 */
package com.galsario.remote.audio;

import androidx.annotation.NonNull;

import com.galsario.media.MediaSink;
import com.galsario.recorder.AudioFormatInfo;
import com.galsario.recorder.AudioFrameInfo;
import com.galsario.recorder.FrameInput;
import com.galsario.recorder.StreamPuller;

public abstract class BaseAudioClient extends StreamPuller<AudioFormatInfo, AudioFrameInfo> implements MediaSink {
    public BaseAudioClient(@NonNull FrameInput.InputMode mode) {
        super(mode);
    }

    /**
     * Returns false regardless of the mode passed in.
     */
    public boolean isPullMode() {
        return false;
    }
}
