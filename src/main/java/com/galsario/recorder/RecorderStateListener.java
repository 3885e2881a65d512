/*
 * Fixes StreamListener to audio format and frame types, and adds no members.
 */
package com.galsario.recorder;

public interface RecorderStateListener extends StreamListener<AudioFormatInfo, AudioFrameInfo> {}
