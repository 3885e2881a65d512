/*
 * Checks that sound arriving on AudioClientJniImpl reaches an Android AudioTrack, and that a PCM
 * recorder is fed from AudioOutput. A static ShadowAudioTrack listener copies every byte written
 * to any track into one buffer. Each playback test wires the client into a sink (AudioOutput or
 * AudioDispatcher), and the sink into an AudioPlayback built with NoneAudioFocus, a PlayerFactory
 * and a music-stream config. Both tests open the sink before starting playback, then push a format
 * and data through the client. Because the bytes reach the track only after a delay, the tests
 * keep sending packets every 50 ms until something is written, giving up after 20 tries. The
 * recorder test instead counts how many encoders the recorder asks for as formats arrive.
 */
package com.galsario.remote.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.AudioManager;

import com.galsario.media.AacEncoder;
import com.galsario.recorder.FrameInput;
import com.galsario.recorder.StreamPuller;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteAudioPlaybackTest {
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * Appends every buffer written to any shadowed AudioTrack to played, whichever test created
     * the track.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener track = (t, data, format) -> played.write(data, 0, data.length);

    @After
    public void tearDown() {
        // The listener is registered statically on ShadowAudioTrack, so it is removed after each
        // test to keep it from outliving that test.
        ShadowAudioTrack.removeAudioDataListener(track);
    }

    @Test
    public void remoteSoundReachesTheAudioTrack() throws Exception {
        ShadowAudioTrack.addAudioDataListener(track);
        AudioClientJniImpl client = new AudioClientJniImpl(null);
        AudioOutput output = new AudioOutput(client, null);
        AudioPlayback playback = new AudioPlayback(output, NoneAudioFocus::new, new PlayerFactory(),
                AudioConstants.FLAG_PRIMARY,
                () -> new AudioConstants.AudioConfig(AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN, true));
        playback.setListener(paused -> { });
        output.open();
        playback.start();

        client.onFormat(new AudioFormat(48000, 16, 960, 2, 2));
        byte[] packet = new byte[64];
        Arrays.fill(packet, (byte) 7);
        // At most 20 packets go out, 50 ms apart, so the wait is at most about one second; the
        // loop stops as soon as any byte reaches a track, and the last argument advances by 20 per
        // packet.
        for (int i = 0; i < 20 && played.size() == 0; i++) {
            client.onData(ByteBuffer.wrap(packet), 0, packet.length, 0, i * 20L);
            Thread.sleep(50);
        }
        playback.stop();
        output.close();

        assertTrue(played.size() >= packet.length);
        // The first 64 bytes written must equal the packet of 7s, so playback passes the data to
        // the track unchanged.
        assertArrayEquals(packet, Arrays.copyOf(played.toByteArray(), packet.length));
    }

    /** The session stops and starts again, the computer sending the format it sent before: sound plays again. */
    @Test
    public void remoteSoundPlaysAgainAfterTheOutputIsReopened() throws Exception {
        ShadowAudioTrack.addAudioDataListener(track);
        // The same scenario runs once through AudioOutput and once through AudioDispatcher, both
        // used through the AudioClientSink type.
        for (boolean dispatcher : new boolean[] {false, true}) {
            AudioClientJniImpl client = new AudioClientJniImpl(null);
            AudioClientSink output = dispatcher ? new AudioDispatcher(client, null) : new AudioOutput(client, null);
            // The first open, format and close stand for the earlier session; the sink is then
            // reopened and sent the same format again.
            output.open();
            client.onFormat(new AudioFormat(48000, 16, 960, 2, 2));
            output.close();
            AudioPlayback playback = new AudioPlayback(output, NoneAudioFocus::new, new PlayerFactory(),
                    AudioConstants.FLAG_PRIMARY,
                    () -> new AudioConstants.AudioConfig(AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN, true));
            playback.setListener(paused -> { });
            output.open();
            playback.start();
            client.onFormat(new AudioFormat(48000, 16, 960, 2, 2));
            // Cleared here so that only bytes from this round, not from the first test or the
            // other sink, count.
            played.reset();
            for (int i = 0; i < 20 && played.size() == 0; i++) {
                client.onData(ByteBuffer.wrap(new byte[] {7, 7, 7, 7}), 0, 4, 0, i * 20L);
                Thread.sleep(50);
            }
            playback.stop();
            output.close();
            assertTrue("no sound through " + output.getClass().getSimpleName(), played.size() > 0);
        }
    }

    /** A sound recorder takes the decoded sound once its listener is set, and no more once closed. */
    @Test
    public void soundRecorderIsFedUntilClosed() {
        AudioOutput output = new AudioOutput(new AudioClientJniImpl(null), null);
        PcmAudioRecorder recorder = new PcmAudioRecorder(output);
        AtomicInteger encoders = new AtomicInteger();
        // Counts how many encoders the recorder asks for and wraps the given sink in an
        // AacEncoder.
        recorder.setEncoderFactory((codec, sink) -> {
            encoders.incrementAndGet();
            return new AacEncoder(sink);
        });
        // A listener is set before any format arrives; the format that follows then creates
        // exactly one encoder.
        recorder.setListener(new StreamPuller<>(FrameInput.InputMode.PUSH));
        output.onFormat2(48000, 16, 960, 2);
        assertEquals(1, encoders.get());
        recorder.close();
        // After close, a second identical format creates no further encoder, so the count stays at
        // 1.
        output.onFormat2(48000, 16, 960, 2);
        assertEquals(1, encoders.get());
    }
}
