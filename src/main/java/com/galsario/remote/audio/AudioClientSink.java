/*
 * Abstract base that is both an AudioSink2 forwarding to an optional downstream and an
 * AudioSinkRegistrar backed by a wrapped AudioClient, whose executor it reuses. setOutput ignores
 * its argument, so the downstream changes only through setDownstream.
 */
package com.galsario.remote.audio;

import androidx.annotation.Nullable;

import com.galsario.media.MediaSink;

import java.util.concurrent.ExecutorService;

public abstract class AudioClientSink extends AudioSink2.DelegatingAudioSink implements AudioSinkRegistrar, MediaSink {
    private final AudioClient client;

    public AudioClientSink(@javax.annotation.Nonnull AudioClient client, @Nullable AudioSink2 sink) {
        super(sink);
        this.client = client;
    }

    public AudioClient getClient() {
        return client;
    }

    @Override
    public void setOutput(@Nullable AudioSink2 sink) {

    }

    @Override
    public ExecutorService getExecutor() {
        return client.getExecutor();
    }

    @Override
    public AudioSink2 getSink() {
        return this;
    }

}
