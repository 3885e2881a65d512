/*
 * AudioClient that does no capture: open and close do nothing and the executor is null. Any
 * buffers pushed to it just pass to the downstream set through setOutput.
 */
package com.galsario.remote.audio;

import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;

public class NoopAudioClient extends AudioSink2.DelegatingAudioSink implements AudioClient{
    public NoopAudioClient(@Nullable AudioSink2 sink) {
        super(sink);
    }

    @Override
    public AudioSink2 getSink() {
        return this;
    }

    @Override
    public final void setOutput(@Nullable AudioSink2 sink) {
        this.setDownstream(sink);
    }

    @Override
    public void open() {
    }

    @Override
    public void close() {
    }

    @Override
    public ExecutorService getExecutor() {
        return null;
    }
}
