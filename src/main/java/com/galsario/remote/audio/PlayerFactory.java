/*
 * Builds the PCM player used by the playback classes from two mutable flags that the setters
 * change for every later create. useAudioTrack takes precedence and returns an AudioTrackPlayer.
 * Otherwise a PlayerImplSLES gets one of two configureFrame sets, depending on lowLatency. The
 * codec and output arguments are not used.
 */
package com.galsario.remote.audio;

import com.galsario.media.AbstractPlayer;
import com.galsario.media.AudioTrackPlayer;
import com.galsario.media.MediaSink;
import com.galsario.media.PlayerImplSLES;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerFactory implements MediaSink.SinkFactory<AbstractPlayer> {
    private Logger log = LoggerFactory.getLogger("ST-Audio");
    private boolean useAudioTrack = false;
    private boolean lowLatency = false;

    @Override
    public AbstractPlayer create(MediaSink.Codec codec, MediaSink output) {
        if (useAudioTrack) {
            log.debug("use audio track as player");
            return new AudioTrackPlayer();
        }
        AbstractPlayer player = new PlayerImplSLES();
        if (lowLatency) {
            return player
                    .configureFrame(0, 40)
                    .configureFrame(3, 200)
                    .configureFrame(4, 3);
        } else {
            return new PlayerImplSLES()
                    .configureFrame(0, 40)
                    .configureFrame(2, 4)
                    .configureFrame(4, 2);
        }
    }

    /**
     * Returns this for chaining; the flag is shared by every caller of this factory instance.
     */
    public PlayerFactory setLowLatency(boolean low) {
        lowLatency = low;
        return this;
    }

    public PlayerFactory setUseAudioTrack(boolean use) {
        useAudioTrack = use;
        return this;
    }
}
