/*
 * An AudioClient that also lets MediaSink listeners be added and removed.
 */
package com.galsario.remote.audio;

import com.galsario.media.MediaSink;

public interface AudioSinkRegistrar extends AudioClient {

    void addSink(@javax.annotation.Nonnull MediaSink sink);

    void removeSink(@javax.annotation.Nonnull MediaSink sink);

}
