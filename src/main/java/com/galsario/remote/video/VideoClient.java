package com.galsario.remote.video;

import androidx.annotation.Nullable;

import com.galsario.remote.video.stream.VideoSink;
import com.galsario.remote.video.stream.VideoStream;

/**
 * Receives formats and buffers as a VideoSink and controls which displays the remote side streams.
 */
public interface VideoClient extends VideoSink {

    void open();

    void close();

    void setDisplayMode(int flag);

    void setStreamOption(int cmd);

    /**
     * Updates the list of video ids to stream, with the front and back display ids.
     *
     * @param vidIds
     * @param frontDisplayId
     * @param backDisplayId
     */
    void switchDisplays(int[] vidIds, int frontDisplayId, int backDisplayId);

    void sendDisplayCommand(int displayId);

    /**
     * Sets the number of concurrent clients; streams are held pending while it is above one.
     *
     * @param clientCnt
     */
    void setClientCount(long clientCnt);

    VideoIdList getStreamState();

    /**
     * Status is reported per video id as a VideoStatus code.
     */
    interface VideoStatusListener {
        void onStatus(int vid, int status);
    }

    /**
     * @param listener
     * @see VideoClient.VideoStatusListener#onStatus(int, int)
     */
    void addStatusListener(@Nullable VideoClient.VideoStatusListener listener);

    /**
     * @param listener
     * @see VideoClient.VideoStatusListener#onStatus(int, int)
     */
    void removeStatusListener(@Nullable VideoClient.VideoStatusListener listener);

    /**
     * Returns null for a vid that has no stream.
     */
    @Nullable
    VideoStream getStream(int vid);

}
