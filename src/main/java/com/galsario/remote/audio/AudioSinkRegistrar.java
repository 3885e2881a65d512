package com.galsario.remote.audio;

import com.galsario.media.MediaSink;

public interface AudioSinkRegistrar extends AudioClient {

    /**
     * Adds a MediaSink to this client, or removes one with removeSink.
     */
    void addSink(@u5.g_2 MediaSink sink);

    void removeSink(@u5.g_2 MediaSink sink);

}
