package com.galsario.remote.audio;

public interface AudioClientCreator {
    /**
     * Returns a sink for one of the AudioClientFactory TYPE_ constants.
     */
    @u5.h_2
    AudioSink createClient(@AudioClientFactory.FactoryScope int type);
}
