package com.galsario.recorder;

import android.media.MediaCodec;
import android.media.MediaMuxer;

import org.mp4parser.boxes.iso14496.part15.AvcConfigurationBox;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;
import org.mp4parser.muxer.AbstractTrack;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.SampleImpl;
import org.mp4parser.muxer.TrackMetaData;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.support.Matrix;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the framework's native MP4 writer behind MediaMuxer, which Robolectric cannot load
 * (its own shadow writes the samples as they come): a Robolectric shadow of MediaMuxer's native
 * methods that writes a real MP4 file with the mp4parser library when the muxer stops. It takes
 * H.264 tracks (video/avc, the SPS and PPS as csd-0 and csd-1 after their start codes); as the
 * framework's writer does, each sample's NAL units go into the file with 4-byte lengths instead of
 * start codes, key frames are its sync samples, and codec-config, end-of-stream and empty samples
 * are not written. Other formats are refused. Use with @Config(shadows = ShadowMediaMuxer.class).
 */
@Implements(MediaMuxer.class)
public class ShadowMediaMuxer {
    private static final long TIMESCALE = 90_000;
    private static final AtomicLong HANDLES = new AtomicLong(1);
    private static final Map<Long, Output> OUTPUTS = new ConcurrentHashMap<>();

    /** One file being written: where it goes, its rotation and its tracks. */
    private static final class Output {
        final FileDescriptor fd;
        final List<AvcTrack> tracks = new ArrayList<>();
        int degrees;

        Output(FileDescriptor fd) {
            this.fd = fd;
        }
    }

    @Implementation
    protected static long nativeSetup(FileDescriptor fd, int format) {
        final long handle = HANDLES.getAndIncrement();
        OUTPUTS.put(handle, new Output(fd));
        return handle;
    }

    @Implementation
    protected static int nativeAddTrack(long handle, String[] keys, Object[] values) {
        final Map<String, Object> format = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            format.put(keys[i], values[i]);
        }
        if (!"video/avc".equals(format.get("mime")) || !(format.get("csd-0") instanceof ByteBuffer) || !(format.get("csd-1") instanceof ByteBuffer)) {
            throw new IllegalArgumentException("no MP4 track for " + format);
        }
        final List<AvcTrack> tracks = OUTPUTS.get(handle).tracks;
        tracks.add(new AvcTrack((Integer) format.get("width"), (Integer) format.get("height"),
                units((ByteBuffer) format.get("csd-0")).get(0), units((ByteBuffer) format.get("csd-1")).get(0)));
        return tracks.size() - 1;
    }

    @Implementation
    protected static void nativeSetOrientationHint(long handle, int degrees) {
        OUTPUTS.get(handle).degrees = degrees;
    }

    @Implementation
    protected static void nativeWriteSampleData(long handle, int track, ByteBuffer buffer, int offset, int size, long ptsUs, int flags) {
        if (size == 0 || (flags & (MediaCodec.BUFFER_FLAG_CODEC_CONFIG | MediaCodec.BUFFER_FLAG_END_OF_STREAM)) != 0) {
            return;
        }
        final ByteBuffer data = buffer.duplicate();
        data.limit(offset + size).position(offset);
        final ByteArrayOutputStream sample = new ByteArrayOutputStream();
        for (byte[] unit : units(data)) {
            sample.write(ByteBuffer.allocate(4).putInt(unit.length).array(), 0, 4);
            sample.write(unit, 0, unit.length);
        }
        OUTPUTS.get(handle).tracks.get(track).add(sample.toByteArray(), ptsUs, (flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
    }

    /**
     * Writes the file into the muxer's descriptor, which stays open: its owner closes it.
     */
    @Implementation
    protected static void nativeStop(long handle) {
        final Output output = OUTPUTS.remove(handle);
        final Movie movie = new Movie();
        final Matrix[] rotations = {Matrix.ROTATE_0, Matrix.ROTATE_90, Matrix.ROTATE_180, Matrix.ROTATE_270};
        for (AvcTrack track : output.tracks) {
            track.metaData.setMatrix(rotations[(output.degrees / 90) % 4]);
            movie.addTrack(track);
        }
        try {
            new DefaultMp4Builder().build(movie).writeContainer(new FileOutputStream(output.fd).getChannel());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static void nativeRelease(long handle) {
        OUTPUTS.remove(handle);
    }

    /**
     * The NAL units of an Annex B buffer, each without its start code (00 00 01 or 00 00 00 01).
     */
    static List<byte[]> units(ByteBuffer buffer) {
        final byte[] b = new byte[buffer.remaining()];
        buffer.duplicate().get(b);
        final List<byte[]> units = new ArrayList<>();
        int start = -1;
        for (int i = 0; i + 2 < b.length; i++) {
            if (b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1) {
                if (start >= 0) {
                    units.add(Arrays.copyOfRange(b, start, i > start && b[i - 1] == 0 ? i - 1 : i));
                }
                start = i + 3;
                i += 2;
            }
        }
        if (start >= 0 && start < b.length) {
            units.add(Arrays.copyOfRange(b, start, b.length));
        }
        return units;
    }

    /** An H.264 track: its avc1 entry (with the SPS and PPS) and the samples written to it. */
    private static final class AvcTrack extends AbstractTrack {
        final TrackMetaData metaData = new TrackMetaData();
        private final VisualSampleEntry entry = new VisualSampleEntry(VisualSampleEntry.TYPE3);
        private final List<Sample> samples = new ArrayList<>();
        private final List<Long> pts = new ArrayList<>();
        private final List<Long> sync = new ArrayList<>();

        AvcTrack(int width, int height, byte[] sps, byte[] pps) {
            super("video");
            metaData.setTimescale(TIMESCALE);
            metaData.setWidth(width);
            metaData.setHeight(height);
            final AvcConfigurationBox avcC = new AvcConfigurationBox();
            avcC.setConfigurationVersion(1);
            avcC.setAvcProfileIndication(sps[1] & 0xff);
            avcC.setProfileCompatibility(sps[2] & 0xff);
            avcC.setAvcLevelIndication(sps[3] & 0xff);
            avcC.setLengthSizeMinusOne(3);
            avcC.setSequenceParameterSets(Collections.singletonList(ByteBuffer.wrap(sps)));
            avcC.setPictureParameterSets(Collections.singletonList(ByteBuffer.wrap(pps)));
            entry.setDataReferenceIndex(1);
            entry.setWidth(width);
            entry.setHeight(height);
            entry.setDepth(24);
            entry.setFrameCount(1);
            entry.setHorizresolution(72);
            entry.setVertresolution(72);
            entry.addBox(avcC);
        }

        void add(byte[] sample, long ptsUs, boolean key) {
            samples.add(new SampleImpl(ByteBuffer.wrap(sample), entry));
            pts.add(ptsUs);
            if (key) {
                sync.add((long) samples.size());
            }
        }

        /** Each sample lasts until the next one's time; the last as long as the one before it. */
        @Override
        public long[] getSampleDurations() {
            final long[] durations = new long[pts.size()];
            for (int i = 0; i + 1 < durations.length; i++) {
                durations[i] = (pts.get(i + 1) - pts.get(i)) * TIMESCALE / 1_000_000;
            }
            if (durations.length > 1) {
                durations[durations.length - 1] = durations[durations.length - 2];
            }
            return durations;
        }

        @Override
        public long[] getSyncSamples() {
            return sync.stream().mapToLong(Long::longValue).toArray();
        }

        @Override
        public List<SampleEntry> getSampleEntries() {
            return Collections.singletonList(entry);
        }

        @Override
        public TrackMetaData getTrackMetaData() {
            return metaData;
        }

        @Override
        public String getHandler() {
            return "vide";
        }

        @Override
        public List<Sample> getSamples() {
            return samples;
        }

        @Override
        public void close() {
        }
    }
}
