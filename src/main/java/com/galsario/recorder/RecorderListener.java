/*
 * Fixes FrameInput to audio format and frame types, and adds no members.
 */
package com.galsario.recorder;

public interface RecorderListener extends FrameInput<AudioFormatInfo, AudioFrameInfo> {
}
