/*
 * Synthesizes queued sine tones as PCM and delivers them to a sink as fixed-size frames from a
 * worker thread. Tones are queued with addTone, and then start records the format and launches the
 * worker. The worker snapshots the queue, renders each tone for every channel into a byte stream,
 * and after each tone sends as many whole frames as are buffered, carrying the remainder to the
 * next tone. The listener hears the start, each tone and the finish, and stop interrupts and joins
 * the worker.
 */
package com.galsario.media;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ToneGenerator {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Media");
    /**
     * Guarded by the instance lock, both in addTone and where the worker takes its snapshot.
     */
    private final List<SineTone> tones = new ArrayList<>();
    private int sampleRate;
    private int sampleBits;
    private int channelCount;
    /**
     * Frame length in bytes, not in samples.
     */
    private int frameSize;
    private ToneListener listener;

    private Thread worker;
    private MediaSink sink;

    public interface ToneListener {
        void onStart(ToneGenerator generator);

        void onTone(ToneGenerator generator, SineTone tone);

        void onFinish(ToneGenerator generator);
    }

    /**
     * Lets a caller block until rendering ends. onStart resets the flag, so an awaitFinished call
     * made before the worker starts may return at once if a previous run has already finished.
     */
    public static class CompletionListener implements ToneListener {
        private boolean finished;

        @Override
        public synchronized void onStart(ToneGenerator generator) {
            LOG.trace("");
            finished = false;
        }

        @Override
        public void onTone(ToneGenerator generator, SineTone tone) {
            LOG.trace("tone:{}", tone);
        }

        @Override
        public synchronized void onFinish(ToneGenerator generator) {
            LOG.trace("");
            finished = true;
            notifyAll();
        }

        public synchronized void awaitFinished() throws InterruptedException {
            LOG.trace("");
            // Waiting in a loop guards against spurious wakeups.
            while (!finished) {
                wait();
            }
        }
    }

    private final Runnable renderTask = new Runnable() {
        @Override
        public void run() {
            LOG.debug("+");

            if (listener != null) listener.onStart(ToneGenerator.this);

            try {
                LOG.debug("list:{}", tones.size());
                Iterator<SineTone> i;
                synchronized (ToneGenerator.this) {
                    // Copying the list under the lock means a tone added during rendering cannot
                    // disturb the iteration; such a tone is left for a later run.
                    i = new ArrayList<>(tones).iterator();
                }
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(buf);

                // Radians per sample for 1 Hz, which multiplied by a tone's frequency gives its
                // phase step per sample.
                double angularFrequency = 2 * Math.PI / sampleRate;
                double sample = 0;

                // The interrupt check runs only between tones, so stop waits for the current tone
                // to be fully rendered and sent.
                while (!Thread.interrupted() && i.hasNext()) {
                    SineTone tone = i.next();
                    LOG.debug("tone:{}", tone);
                    if (listener != null) listener.onTone(ToneGenerator.this, tone);

                    // For example, at 48000 Hz a 1000 Hz tone advances 2π/48 radians per sample.
                    double angleRate = angularFrequency * tone.getFrequencyHz();

                    // The long cast prevents overflow; 48000 Hz for 500 ms gives 24000 samples per
                    // channel. n restarts at 0, so each tone begins at phase zero.
                    int count = (int) ((long) sampleRate * tone.getDurationMillis() / 1000);
                    for (int n = 0; n < count; n++) {
                        sample = Math.sin(n * angleRate);
                        sample *= tone.getVolume();

                        for (int k = 0; k < channelCount; k++) {
                            switch (sampleBits) {
                                case 8: {
                                    // Unsigned 8-bit centred at 128, so +1 maps to 255 and −1 maps
                                    // to 1.
                                    byte b = (byte) Math.round(0x7f * sample + 128d);
                                    dos.writeByte(b);
                                    break;
                                }
                                case 16: {
                                    // DataOutputStream writes big-endian, so swapping first leaves
                                    // the bytes in little-endian order.
                                    short s = Short.reverseBytes((short) (0x7fff * sample));
                                    dos.writeShort(s);
                                    break;
                                }
                                case 32: {
                                    // Writes the float's bits low byte first, which makes them
                                    // little-endian.
                                    int iBits = Float.floatToIntBits((float) sample);
                                    dos.write(new byte[]{
                                            (byte) (iBits),
                                            (byte) (iBits >> 8),
                                            (byte) (iBits >> 16),
                                            (byte) (iBits >> 24),
                                    });
                                    break;
                                }
                            }
                        }
                    }

                    // Frames go out only after a whole tone is rendered. With frameSize 4096 and
                    // 10000 bytes buffered, two frames are sent and 1808 bytes carry over; a final
                    // tail shorter than frameSize is never sent.
                    if (buf.size() >= frameSize && sink != null) {
                        byte[] frames = buf.toByteArray();
                        int offset = 0;
                        while (frames.length - offset >= frameSize) {
                            // wrap sets the buffer's position to offset and its limit to offset +
                            // frameSize, and FrameInfo repeats the same offset and size.
                            sink.onFrame(new FrameInfo(
                                    0,
                                    offset,
                                    frameSize,
                                    0L), ByteBuffer.wrap(frames, offset, frameSize));
                            offset += frameSize;
                        }
                        buf.reset();

                        // Keep the incomplete tail for the next frame
                        if (offset < frames.length) {
                            buf.write(frames, offset, frames.length - offset);
                        }
                    }
                }

            } catch (IOException e) {
                LOG.warn("Failed to write output - {}", e.getMessage());
            }

            // onFinish runs after completion, an interrupt or an IOException alike, so
            // CompletionListener waiters are always released.
            if (listener != null) listener.onFinish(ToneGenerator.this);
            LOG.debug("-");
        }
    };

    public ToneGenerator() {
        LOG.trace("");
    }

    public synchronized ToneGenerator addTone(SineTone tone) {
        tones.add(tone);
        return this;
    }

    public ToneGenerator setListener(ToneListener listener) {
        this.listener = listener;
        return this;
    }

    public ToneGenerator setSink(MediaSink sink) {
        this.sink = sink;
        return this;
    }

    /**
     * The fields are set before the worker starts, and Thread.start makes them visible to the
     * worker. The method always returns true.
     */
    public synchronized boolean start(int sampleRate, int sampleBits, int samplePerFrame, int channelCount) {
        LOG.trace("sampleRate:{} sampleBits:{} samplePerFrame:{} channelCount:{}", sampleRate, sampleBits, samplePerFrame, channelCount);
        this.sampleRate = sampleRate;
        this.sampleBits = sampleBits;
        // For example, 1024 samples × 2 channels × 16 bits / 8 = 4096 bytes per frame.
        this.frameSize = samplePerFrame * channelCount * sampleBits / 8;
        this.channelCount = channelCount;
        LOG.debug("frameSamples:{} frameSizeInByte:{}", samplePerFrame, frameSize);

        this.worker = new Thread(renderTask);
        this.worker.setName("ToneWorker");
        this.worker.start();
        return true;
    }

    public void stop() {
        LOG.trace("");
        if (worker != null) {
            worker.interrupt();
            try {
                worker.join();
            } catch (InterruptedException e) {
                // If the caller is interrupted while joining, its interrupt flag is restored and
                // worker is kept, so a later stop call can join it again.
                Thread.currentThread().interrupt();
                return;
            }
            worker = null;
        }
    }
}
