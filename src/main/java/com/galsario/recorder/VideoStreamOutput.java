/*
 * Stream listener specialised to VideoFormat2 formats and VideoBufferInfo2 buffer info.
 */
package com.galsario.recorder;

public interface VideoStreamOutput extends StreamListener<VideoFormat2, VideoBufferInfo2> {
}
