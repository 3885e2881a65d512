/*
 * Frame source specialised to VideoFormat2 formats and VideoBufferInfo2 buffer info.
 */
package com.galsario.recorder;

public interface VideoStreamInput extends FrameInput<VideoFormat2, VideoBufferInfo2> {
}
