package com.galsario.remote.bean;

import androidx.annotation.Keep;

/**
 * The remote computer's audio format, filled by the native session code.
 */
@Keep
public class AudioFormatBean {
    @Keep public int sampleRate;
    @Keep public int channels;
    @Keep public int bufferFrames;

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getBufferFrames() {
        return bufferFrames;
    }
}
