/*
 * Holds a source type and an optional sink for a media source, and leaves configuration and
 * teardown to subclasses through onConfigure and onRelease. configure passes its four arguments
 * through unchanged. release calls onRelease before clearing the listener, so a subclass can still
 * reach the sink while it releases.
 */
package com.galsario.media;

/**
 * Base class for abstracting any type of media source. 
 */
public abstract class MediaSession {

	private final AudioSourceType host;
	
	private MediaSink listener;
	
	public MediaSession(AudioSourceType host) {
		this.host = host;
	}
	
	protected AudioSourceType getHost() {
		return host;
	}
	
	protected MediaSink getListener() {
		return listener;
	}
	
	public void setListener(MediaSink listener) {
		this.listener = listener;
	}
	
	public boolean configure(int sampleRate, int bitsPerSample, int channelCount, int rawAudioFormat) throws IllegalArgumentException, UnsupportedOperationException {
		return onConfigure(sampleRate, bitsPerSample, channelCount, rawAudioFormat);
	}
	
	protected abstract boolean onConfigure(int sampleRate, int bitsPerSample, int channelCount, int rawAudioFormat) throws IllegalArgumentException, UnsupportedOperationException;
	
	public void release() {
		onRelease();
		listener = null;
	}
	
	protected abstract void onRelease();
	
}
