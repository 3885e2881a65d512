/*
 * Records one or two encoded frame inputs into MP4 files with MediaMuxer on a dedicated worker
 * thread. run opens each output file, creates the muxer and attaches the two listener objects to
 * the inputs; their format callbacks add tracks and signal readiness, after which run starts the
 * muxer and waits until every added track reaches end of stream. The listeners' buffer callbacks
 * do the sample writes, sharing the state value, end-of-stream flags, timestamp mappers and a
 * single cached audio frame with run, and coordinating through one lock object. setup must precede
 * start, and stop interrupts and joins the worker before releasing the muxer and the output file.
 */
package com.galsario.recorder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link Recorder} that muxes the audio and video inputs into MP4 files with {@link MediaMuxer}.
 */

public class MediaMuxerWorker implements Recorder, Runnable {
    /**
     * Values for state; the callbacks compare state with the literal 2, which is the value of
     * STATE_STARTED.
     */
    private static final int          STATE_IDLE = 0;
    private static final int          STATE_PREPARED = 1;
    private static final int          STATE_STARTED = 2;
    private final        Logger       logger         = LoggerFactory.getLogger("ST-Video");
    private              FileInfoProvider fileNameRule;
    private StorageManager.FileOpener fileOpener;
    private RecorderCallback      callback;
    /**
     * Only compared with zero in run: after a video format change, a value of 0 makes run record
     * another file.
     */
    private int                   retryLimit     = 0;
    private FrameInput            audioInput;
    private FrameInput            videoInput;
    private Thread                thread;
    /**
     * -1 means no track was added; each index is set from muxer.addTrack in a format callback and
     * reset to -1 at the start of every round of run.
     */
    private int                   videoTrackIndex= -1;
    private int                   audioTrackIndex= -1;
    private MediaMuxer muxer;
    private ParcelFileDescriptor  parcelFileDescriptor;
    private boolean videoTrackReady;
    private boolean audioTrackReady;
    /**
     * Once true, both buffer callbacks drop further frames and isAllEos reports the round
     * finished.
     */
    private boolean videoFormatChanged;
    private boolean audioEos;
    private boolean videoEos;
    /**
     * Each mapper is created from the first timestamp its stream writes; the audio mapper may
     * instead take the video mapper's base so both tracks share one origin.
     */
    private PtsMapper videoPtsMapper;
    private PtsMapper audioPtsMapper;

    private long audioFrameCount;
    private long          videoFrameCount;
    private int           state          = STATE_IDLE;
    /**
     * Monitor shared by run and both listeners: run waits on it for track readiness and end of
     * stream, the video callback waits on it for the muxer to start, and notifyAll on it wakes
     * whichever side is waiting.
     */
    private final Object  lock           = new Object();
    /**
     * A single slot for one audio frame that arrives before the muxer has started or before the
     * first video timestamp; later frames in that window are dropped, and the video callback
     * replays the slot once.
     */
    private ByteBuffer pendingAudioBuffer;
    private AudioFrameInfo pendingAudioInfo;

    /**
     * Round outcome and error code, both reset to 0 at the start of every round; result 2 with
     * retryLimit 0 makes run open another file, and a non-zero error is passed to callback.onError
     * when run exits.
     */
    int                   result = 1;
    int                   error  = 0;

    private final RecorderStateListener audioListener = new RecorderStateListener() {
        // Writes one encoded audio frame or end of stream to the muxer. Frames are ignored when no
        // audio track exists, after audio EOS or after a video format change. The lock is notified
        // only on end of stream or when the write throws, since those are the events run's
        // end-of-stream wait has to notice; a skipped or successful write does not wake it.
        @Override
        public void onBuffer(@Nullable AudioFrameInfo outInfo, ByteBuffer outBuffer) {
            if (!hasAudioTrack ()) {
                return;
            }

            if (audioEos  ||  videoFormatChanged) {
                logger.warn("MediaMuxer(Audio), recording audio had eof, skip");
                return;
            }

            // While the worker thread is not interrupted and state is not STARTED, the frame
            // cannot be written yet, so it is either cached in the single slot or dropped, and the
            // method returns.
            if (! thread.isInterrupted ()  &&  ( 2 != state)  ) {
                // Muxer not started yet: keep one audio frame pending and drop the others
                if  ((null != outBuffer)  &&  (null != outInfo)  &&
                    ( 0 >= ( outInfo.flags & 1))  )  {

                    if (null != pendingAudioBuffer  &&  null != pendingAudioInfo)  {
                        logger.trace("MediaMuxer(Audio), recording audio drop frame for waiting muxer started");
                    }   else {
                        pendingAudioInfo = outInfo;
                        pendingAudioBuffer= copyBuffer(outBuffer);
                        logger.info("MediaMuxer(Audio), pending audio frame until muxer has started");
                    }

                }   else {
                    logger.trace("MediaMuxer(Audio), recording audio skip due to eos");
                }
                return;
             }
            boolean wakeUp = true;
            // bit 0 of the audio frame flags marks the end of stream
            if ((null != outBuffer)  &&  (null != outInfo)  &&
                ( 0 >= ( outInfo.flags & 1))  )  {
                MediaCodec.BufferInfo bufferInfo= new MediaCodec.BufferInfo();

                bufferInfo.offset = outInfo.offset;
                bufferInfo.size   = outInfo.size;
                // Audio timestamps arrive in milliseconds; e.g. 1500 ms becomes 1,500,000 µs
                // before mapping.
                long ptsUs = TimeUnit.MILLISECONDS.toMicros(outInfo.presentationTimeMs);

                boolean ready = true;
                try {
                    if (null != audioPtsMapper)  {
                        try {
                            // An IllegalArgumentException from the mapper is treated as an
                            // outdated timestamp: the sample is not written and no error code is
                            // set.
                            bufferInfo.presentationTimeUs= audioPtsMapper.get(ptsUs);
                        } catch (IllegalArgumentException ex)  {
                            ready = false;
                        }
                    }   else if (! hasVideoTrack())  {
                        audioPtsMapper = new PtsMapperImpl(ptsUs);
                        bufferInfo.presentationTimeUs = audioPtsMapper.getStartPts();
                    }   else if (null != videoPtsMapper)  {
                        // Correct all audio's timestamp to match the video's 1st timestamp to avoid
                        // logically out of sync between audio/video
                        audioPtsMapper = new PtsMapperImpl(videoPtsMapper.getBasePts());
                        bufferInfo.presentationTimeUs = audioPtsMapper.getStartPts();
                    }   else {
                        ready = false;
                        if (null != pendingAudioInfo  &&  null != pendingAudioBuffer) {
                            logger.trace("MediaMuxer(Audio), recording audio drop frame for waiting muxer sync video timestamp");
                        }   else  {
                            logger.debug("MediaMuxer(Audio), pending audio frame until muxer had sync video timestamp");
                            // Cache the audio data until muxer has written the video data
                            pendingAudioInfo= outInfo;
                            pendingAudioBuffer= copyBuffer(outBuffer);
                        }
                    }

                    if (ready) {
                        muxer.writeSampleData(audioTrackIndex, outBuffer, bufferInfo);
                        audioFrameCount ++;
                    }   else {
                        logger.warn("MediaMuxer(Audio), skip write audio sample, outdated pts:{}", bufferInfo.presentationTimeUs);
                    }
                    wakeUp = false;
                } catch (IllegalArgumentException | IllegalStateException ex) {
                    logger.warn("MediaMuxer(Audio), write audio sample exception:\n", ex);
                    setError(4);
                }
            }   else  { // EOS
                // End of stream is written as a zero-length sample carrying only the EOS flag;
                // audioEos is set even if that write throws, so isAllEos can still complete.
                ByteBuffer      buffer = ByteBuffer.allocate(0);
                MediaCodec.BufferInfo  temp=  new MediaCodec.BufferInfo();
                temp.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                try {
                    muxer.writeSampleData(audioTrackIndex, buffer, temp);
                    logger.info("MediaMuxer(Audio), write audio EOS");
                } catch (IllegalArgumentException | IllegalStateException ex) {
                    logger.warn("MediaMuxer(Audio), write audio EOS exception:\n", ex);
                    setError(4);
                }
                audioEos =  true;
            }

            if (wakeUp) {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }

        // Adds an AAC audio track only when the reported format is valid with encoding 3; any
        // other format leaves audioTrackIndex at -1. audioTrackReady is set and run is woken in
        // every case, so an unusable audio format does not stall run's readiness wait, and later
        // audio frames are then ignored through hasAudioTrack.
        @Override
        public void onFormat3(@Nullable AudioFormatInfo outInfo) {
            logger.trace("audio format:{}", outInfo);
            if ((null != outInfo)  &&  outInfo.isValid()  &&
                (3 == outInfo.encoding)  )  {
                try {
                    MediaFormat format  = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                                                                        outInfo.sampleRate, outInfo.channelCount);

                    if (null != outInfo.csd)  {
                        // csd-0 carries the codec-specific data for the track; without it the
                        // track is still added.
                        format.setByteBuffer("csd-0", outInfo.csd);
                    }   else {
                        logger.warn("MediaMuxer(Audio), missing csd-0 for audio");
                    }
                    format.setInteger("aac-profile", 2); // AAC-LC

                    audioTrackIndex  = muxer.addTrack(format);
                    logger.info("MediaMuxer(Audio), init audio track with format:{}", format);
                } catch (IllegalArgumentException | IllegalStateException e)  {
                    logger.warn("MediaMuxer(Audio), init audio track exception:\n", e);
                }
            }   else  {
                logger.warn("MediaMuxer(Audio), invalid audio format:{}, skip audio track", outInfo);
            }
            audioTrackReady  = true;
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    };
    private final VideoStreamOutput videoListener= new VideoStreamOutput() {
        // Writes one encoded video frame or end of stream. Unlike the audio callback, it blocks
        // the calling thread on lock until run sets state to STARTED, and returns without writing
        // if the worker is interrupted or has exited first. The first written frame creates the
        // video timestamp mapper and replays any cached audio frame.
        @Override
        public void onBuffer(@Nullable VideoBufferInfo2 outInfo, ByteBuffer outBuffer) {
            if (! hasVideoTrack())  {
                logger.warn("MediaMuxer(Video), recording missing video track info");
                return;
            }

            if (videoEos  ||  videoFormatChanged) {
                return;
            }

            // Read once so the wait loop keeps checking the same thread object even if stop sets
            // thread to null meanwhile.
            final Thread recorderThread = thread;
            synchronized (lock) { // wait for muxer started
                while (true) {
                    // Only non-EOS frames wait; an EOS frame or a null buffer falls straight
                    // through. The loop rechecks after every wake-up because notifyAll is also
                    // sent for readiness and end-of-stream events.
                    if (! recorderThread.isInterrupted ()  &&  recorderThread.isAlive ()  &&  ( 2 != state)  ) {
                        if ((null != outBuffer)  &&  (null != outInfo)  &&
                            (0 >= (outInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM))  )  {
                            logger.debug("MediaMuxer(Video), wait+ muxer started to write video track+");
                            try {
                                lock.wait();
                            } catch (InterruptedException ex) {
                                logger.debug("MediaMuxer(Video), wait- muxer started to write video track, interruptedException:\n", ex);
                                Thread.currentThread ().interrupt ();
                                break;
                            }
                            logger.debug("MediaMuxer(Video), wait- muxer started to write video track, state:{}", state);
                            continue;
                        }
                    }
                    break;
                }
                // Reached after an interrupt or worker exit without the muxer starting; the frame
                // is dropped.
                if (2 != state)  {
                    logger.warn("MediaMuxer(Video), recording video interrupted");
                    return;
                }
            }

            boolean wakeUp = true;
            if ((null != outBuffer)  &&  (null != outInfo)  &&
                (0 >= (outInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM))  )  {
                // A frame with bit value 8 set writes nothing: it ends this round with result 2,
                // which run may turn into a new file.
                if ((outInfo.flags & 8) > 0) {
                    videoFormatChanged = true;
                    setResult (2);
                    logger.info("MediaMuxer(Video), video read format changed");
                }   else  {
                    MediaCodec.BufferInfo  bufferInfo= new MediaCodec.BufferInfo();

                    // Only one flag is passed to the muxer, codec config taking priority over key
                    // frame; e.g. flags with both bits set become BUFFER_FLAG_CODEC_CONFIG alone,
                    // and every other bit is dropped.
                    if ((outInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) > 0)  {
                        bufferInfo.flags = MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
                    }   else if ((outInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) > 0)  {
                        bufferInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                    }   else {
                        bufferInfo.flags = 0;
                    }
                    bufferInfo.offset = outInfo.offset;
                    bufferInfo.size   = outInfo.size;

                    // The shift pair clears the lowest bit and the value is then converted as
                    // milliseconds; e.g. 1001 becomes 1000 and then 1,000,000 µs.
                    long   ptsUs  = TimeUnit.MILLISECONDS.toMicros(outInfo.presentationTimeUs>>1<<1);

                    if (null == videoPtsMapper) {
                        // The first written video frame fixes the video time base, which the audio
                        // callback then reuses.
                        videoPtsMapper = new PtsMapperImpl(ptsUs);
                        bufferInfo.presentationTimeUs = videoPtsMapper.getStartPts();
                        // Flush the pending audio frame now that the video base timestamp is known
                        if (null != pendingAudioInfo  &&  null != pendingAudioBuffer) {
                            logger.info("MediaMuxer(Video), post the pending audio onBuffer after video track write");
                            // Here audioPtsMapper is still null and videoPtsMapper is set, so the
                            // replay builds the audio mapper from the video base and writes the
                            // cached frame before this video frame; the slot is cleared afterwards
                            // so it is never replayed twice.
                            audioListener.onBuffer(pendingAudioInfo, pendingAudioBuffer);

                            pendingAudioInfo = null;
                            pendingAudioBuffer= null;
                        }
                    }   else {
                        try {
                            bufferInfo.presentationTimeUs = videoPtsMapper.get(ptsUs);
                        } catch (IllegalArgumentException ex) {
                            logger.warn("MediaMuxer(Video), skip write video sample, outdated pts:{}", ptsUs);
                            // An outdated video frame returns early without writing or notifying
                            // run.
                            return;
                        }
                    }
                    try {
                        muxer.writeSampleData(videoTrackIndex, outBuffer, bufferInfo);
                        videoFrameCount ++;
                        wakeUp = false;
                    }  catch (IllegalArgumentException | IllegalStateException ex) {
                        logger.warn("MediaMuxer(Video), write video sample exception:\n", ex);
                        setError(4);
                    }
                }
            }   else  { // EOS
                // Mirrors the audio EOS write; videoEos is set whether or not the write succeeds.
                ByteBuffer      buffer = ByteBuffer.allocate(0);
                MediaCodec.BufferInfo  bufferInfo= new MediaCodec.BufferInfo();

                bufferInfo.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                try {
                    muxer.writeSampleData(videoTrackIndex, buffer, bufferInfo);
                    logger.info("MediaMuxer(Video), write video EOS");
                } catch (IllegalArgumentException | IllegalStateException ex) {
                    logger.warn("MediaMuxer(Video), write video eof exception:\n", ex);
                    setError(4);
                }
                videoEos = true;
            }

            if (wakeUp) {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }

        // Builds the video track format from the codec parameters, adds the track and applies the
        // rotation. run waits until videoTrackReady is set here; a null format or a codec other
        // than 0 or 1 returns before setting it, while a failed addTrack still sets it and leaves
        // videoTrackIndex at -1.
        @Override
        public void onFormat3(@Nullable VideoFormat2 outInfo) {
            logger.trace("MediaMuxer(Video), video format:{}", outInfo);

            MediaFormat mediaFormat= null;
            if (null == outInfo)  {
                return;
            }
            switch (outInfo.codec)  {
                case 0: { // H.264
                    mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                                                                outInfo.width,
                                                                outInfo.height);

                    if (null != outInfo.sps)  {
                        mediaFormat.setByteBuffer("csd-0", outInfo.sps);
                    }   else {
                        logger.warn("MediaMuxer(Video), missing csd-0");
                    }
                    if (null != outInfo.pps)  {
                        mediaFormat.setByteBuffer("csd-1", outInfo.pps);
                    }   else {
                        logger.warn("MediaMuxer(Video), missing csd-1");
                    }
                    break;
                }

                case 1: { // H.265
                    mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC,
                                                                outInfo.width,
                                                                outInfo.height);

                    if ((null != outInfo.sps)  &&  (null != outInfo.pps)  &&  (null != outInfo.vps))  {
                        // The codec data is stored as one csd-0 buffer holding vps, sps and pps in
                        // that order; each source is rewound to measure its full size, e.g. 24 +
                        // 40 + 8 gives a 72-byte buffer. The puts leave each source at its limit,
                        // and the flip makes csd readable from position 0.
                        ByteBuffer csd= ByteBuffer.allocate(((Buffer) outInfo.vps).rewind ().remaining() +
                                                                ((Buffer) outInfo.sps).rewind ().remaining() +
                                                                ((Buffer) outInfo.pps).rewind ().remaining());
                        csd.put(outInfo.vps);
                        csd.put(outInfo.sps);
                        csd.put(outInfo.pps);
                        ((Buffer) csd).flip();
                        mediaFormat.setByteBuffer("csd-0", csd);
                    }   else {
                        logger.warn("MediaMuxer(Video), missing csd-0, sps:{}, pps:{}, vps:{}", outInfo.sps, outInfo.pps, outInfo.vps);
                    }
                    break;
                }

                default: break;
            }

            if (null == mediaFormat)  {
                return;
            }
            // KEY_ROTATION is only set on API 23 and up; setOrientationHint below is applied on
            // every version.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mediaFormat.setInteger(MediaFormat.KEY_ROTATION, outInfo.rotation);
            }
            try {
                videoTrackIndex = muxer.addTrack(mediaFormat);
                muxer.setOrientationHint(outInfo.rotation);
                logger.info("MediaMuxer(Video), init recording video track with format:{}", mediaFormat);
            } catch (IllegalArgumentException | IllegalStateException | NullPointerException e) {
                logger.warn("MediaMuxer(Video), init video track exception:\n", e);
            }
            videoTrackReady = true;
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    };

    /**
     * Only stores the file opener; inputs, naming rule and callback come from setup, which has to
     * run before start because run reads them.
     */
    public MediaMuxerWorker(StorageManager.FileOpener fileOpener) {
        this.fileOpener = fileOpener;
    }

    /**
     * Attaching the listener happens once per round, after the muxer exists, so the format
     * callbacks can call addTrack on it.
     */
    private void openAudioInput() {
        logger.trace("");
        if (null != audioInput) {
            audioInput.setListener(audioListener);
            logger.trace("audioInput opened");
        }
    }

    private void openVideoInput() {
        logger.trace("");
        if (null != videoInput) {
            videoInput.setListener(videoListener);
            logger.trace("videoInput opened");
        }
    }

    /**
     * Returns a heap copy of the bytes from 0 to the input's limit, with position 0 and limit
     * equal to the bytes copied; e.g. capacity 1024 and limit 300 give a 1024-capacity copy
     * holding 300 readable bytes. The input is left rewound to position 0 rather than at its
     * original position.
     */
    public static ByteBuffer copyBuffer(ByteBuffer inputBuffer) throws BufferOverflowException, IllegalArgumentException, ReadOnlyBufferException {
        ByteBuffer  outputBuffer= ByteBuffer.allocate(inputBuffer.capacity ());

        ((Buffer) inputBuffer).rewind ();
        outputBuffer.put(inputBuffer);
        ((Buffer) inputBuffer).rewind ();
        ((Buffer) outputBuffer).flip();
        return outputBuffer;
    }

    /**
     * Creates any missing parent directories and reports whether the parent exists afterwards; a
     * path with no parent counts as success.
     */
    public static boolean ensureParentDirs(File file) {
        File parent= file.getParentFile();
        if (null == parent) { // no parent directory
            return true;
        }
        parent.mkdirs();
        return parent.exists();
    }

    /**
     * Called at the end of each round and again when run exits, so an input may be closed twice.
     */
    private void closeAudioInput() {
        logger.trace("");
        if (null != audioInput) {
            audioInput.close();
            logger.trace("audioInput closed");
        }
    }

    private void closeVideoInput() {
        logger.trace("");
        if (null != videoInput) {
            videoInput.close();
            logger.trace("videoInput closed");
        }
    }

    private boolean hasAudioTrack() {
        return audioTrackIndex >= 0;
    }

    /**
     * Reports the round finished when the video format changed, or when every added track has
     * reached end of stream; a track whose index is -1 is not waited for.
     */
    private boolean isAllEos() {
        if (videoFormatChanged) {
            return true;
        }
        boolean eos  = true;
        if (hasAudioTrack ()  &&  !audioEos) {
            eos = false;
        }
        if (hasVideoTrack ()  &&  !videoEos) {
            eos= false;
        }
        return eos;
    }

    /**
     * An input that was not supplied counts as ready, so an audio-only or video-only setup does
     * not wait for the other format.
     */
    private boolean inputsReady() {
        return  (null == audioInput  ||  audioTrackReady  ) &&
                (null == videoInput  ||  videoTrackReady  );
    }

    private boolean hasVideoTrack() {
        return videoTrackIndex >= 0;
    }

    /**
     * Keeps only the latest code and logs just on change; a later setError overwrites an earlier
     * one.
     */
    private void setError(int value)  {
        if (error != value)  {
            error = value;
            logger.error("MediaMuxer set error:{}", value);
        }
    }

    private void setResult(int value)  {
        if (result != value) {
            result= value;
            logger.info("MediaMuxer set result:{}", value);
        }
    }

    private void setState(int value) {
        if (state != value) {
            state = value;
            logger.info( "MediaMuxer, change State to {}", value );
        }
    }

    /**
     * At least one input and a naming rule are required. The fields are assigned before the
     * checks, so a rejected call still leaves the new values in place.
     */
    @Override
    public void setup(@NonNull FileInfoProvider fileNameRule, int retryLimit, @Nullable FrameInput audioInput, @Nullable FrameInput videoInput, @Nullable RecorderCallback callback) throws IllegalArgumentException {
        this.audioInput   = audioInput;
        this.videoInput   = videoInput ;
        this.callback   = callback;
        this.fileNameRule = fileNameRule;
        this.retryLimit = retryLimit;

        if (null == audioInput  &&  null == videoInput) {
            throw new IllegalArgumentException("Neither audio nor video input");
        }
        if (null == fileNameRule) {
            throw new IllegalArgumentException("FilenameRule should not be null");
        }
    }

    /**
     * Each pass of the outer loop records one file: reset per-file state, open a new output, wait
     * for formats, start the muxer, wait for end of stream, then write any missing EOS and report
     * the saved file. It ends on interrupt, on any error, or after one round unless a format
     * change asks for another file; the final callback is onError when error is non-zero,
     * otherwise onStop.
     */
    @Override
    public void run() {
        logger.info("MediaMuxer, run+");
        outLoop: while (!Thread.currentThread ().isInterrupted ()) {

            setError ( 0);
            setResult( 0);
            videoTrackIndex= -1;
            audioTrackIndex= -1;
            videoTrackReady  = false;
            audioTrackReady  = false;
            videoFormatChanged= false;
            audioEos   = false;
            videoEos   = false;
            audioFrameCount    = 0;
            videoFrameCount    = 0;
            videoPtsMapper     = null;
            audioPtsMapper     = null;
            pendingAudioInfo   = null;
            pendingAudioBuffer = null;

            // A null file info ends recording with error 1 before any muxer is created.
            final MediaFileInfo fileInfo = fileNameRule.getFileInfo ();
            if (null == fileInfo) {
                setError (1);
                break outLoop;
            }

            try {
                // The previous round's muxer is stopped and released here, since a finished round
                // leaves it open after reporting the file.
                if (null != muxer)  {
                    try  {
                        muxer.stop();
                    } catch (Exception e) {
                        logger.warn( "MediaMuxer stop exception:\n", e);
                    }
                    try  {
                        muxer.release();
                    } catch (Exception e) {
                        logger.warn( "MediaMuxer release exception:\n", e);
                    }
                    muxer = null;
                }
                // Start a new muxer instance for new output file
                if (null != parcelFileDescriptor)  {
                    fileOpener.closeFile(parcelFileDescriptor);
                    parcelFileDescriptor= null;
                }
                // The descriptor is kept in a field so the next round or stop can close it.
                parcelFileDescriptor= fileOpener.openFile(2, fileInfo.fullname, fileInfo.relativePath);
                if (null == parcelFileDescriptor) {
                    setError (1);
                    break outLoop;
                }
                // On API 26 and up the muxer writes through the opened descriptor; older versions
                // write to fullname as a path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    muxer= new MediaMuxer(parcelFileDescriptor.getFileDescriptor(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                }   else {
                    muxer = new MediaMuxer( fileInfo.fullname, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                }
            } catch (IllegalArgumentException ex) {
                // A rejected muxer argument is reported as error 2, any other creation failure as
                // error 1.
                logger.error("MediaMuxer create muxer exception:\n", ex);
                setError (2);
                break outLoop;
            } catch (Exception ex) {
                logger.error("MediaMuxer create muxer exception:\n", ex);
                setError (1);
                break outLoop;
            }
            // In PREPARED, audio frames are cached or dropped while video frames block; the
            // listeners are attached only now because their format callbacks use the new muxer.
            setState(STATE_PREPARED);
            openAudioInput();
            openVideoInput();
            synchronized (lock) {
                // The loop rechecks after each notify because the same lock carries other
                // wake-ups.
                while ( (!Thread.currentThread ().isInterrupted ())  &&  (!inputsReady()) ) { // wait until all input tracks ready
                    try {
                        lock.wait();
                    } catch (InterruptedException ex) {
                        logger.error("InterruptedException:\n", ex);
                        Thread.currentThread ().interrupt ();
                        break;
                    }
                }
            }
            if ((Thread.currentThread ().isInterrupted ())) {
                break outLoop;
            }
            // Both format callbacks may report ready without adding a track; with no tracks there
            // is nothing to mux, so the round fails with error 3.
            if (! hasVideoTrack() && !hasAudioTrack()) {
                setError (3);
                break outLoop;
            }

            try {
                muxer.start();
                // The state change and notifyAll happen under lock so a video callback cannot
                // check state and then miss the wake-up.
                synchronized (lock) {
                    setState(STATE_STARTED);
                    lock.notifyAll();
                }
            } catch (IllegalStateException e) {
                logger.warn( "MediaMuxer start exception:\n", e);
                setError (2);
                break outLoop;
            }
            synchronized (lock) {
                // Woken by EOS writes and failed writes in the callbacks, or ended by stop's
                // interrupt.
                while ((!Thread.currentThread ().isInterrupted ())  &&  (!isAllEos())) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ex) {
                        logger.error("InterruptedException:\n", ex);
                        Thread.currentThread ().interrupt ();
                        break;
                    }
                }
            }
            closeAudioInput();
            closeVideoInput();
            // Ensure that EOS are written to steam
            try {
                ByteBuffer buffer = ByteBuffer.allocate(0);
                MediaCodec.BufferInfo temp = new MediaCodec.BufferInfo();
                temp.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                // Covers tracks that never received EOS, e.g. after an interrupt or a format
                // change; onFileSaved is only reached when these writes do not throw.
                if (hasVideoTrack()  &&  !videoEos) {
                    muxer.writeSampleData(videoTrackIndex, buffer, temp);
                    logger.info("MediaMuxer write video EOS, index:{}", videoTrackIndex);
                    videoEos = true;
                }
                if (hasAudioTrack()  &&  !audioEos) {
                    muxer.writeSampleData(audioTrackIndex, buffer, temp);
                    logger.info("MediaMuxer write audio EOS, index:{}", audioTrackIndex);
                    audioEos= true;
                }
                if (null != callback) {
                    callback.onFileSaved(fileInfo.fullname);
                }
                logger.trace("muxer output:{}", fileInfo);
            } catch (IllegalArgumentException | IllegalStateException ex) {
                logger.warn("muxer write EOF sample exception:\n", ex);
                setError (4);
                break outLoop;
            }
            logger.info("MediaMuxer break from innerLoop");
            // Only a format change with retryLimit 0 starts another round; any other outcome ends
            // the loop.
            if (  2 == result  &&  ( 0 == retryLimit)  ) { // prepare for next round
                continue;
            }
            break;
        }
        logger.info("MediaMuxer break from outLoop");
        // Closing again here covers exits that skipped the in-round close, such as an interrupt
        // before the muxer started.
        closeAudioInput();
        closeVideoInput();
        if (0 != error  &&  (null != callback)) {
            callback.onError(error);
        }   else {
            if (null != callback) {
                callback.onStop();
            }
        }
        logger.info("MediaMuxer, run-");
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface RecorderMarker {
    }

    /**
     * Creates and starts the worker only when none exists, so repeated calls before stop do
     * nothing; onStart is delivered on the caller's thread before the worker begins.
     */
    @Override
    public synchronized void start() throws RuntimeException {
        logger.info("MediaMuxer, start+");
        if (null == thread) {
            thread = new Thread(this::run);
            thread.setName("MediaRecorderThread");

            if (null != callback) {
                callback.onStart();
            }
            thread.start();
        }
        logger.info("MediaMuxer, start-");
    }

    /**
     * Interrupts the worker and joins it, then stops and releases the muxer and closes the
     * descriptor left open by run's last round. thread is cleared so a later start creates a new
     * worker.
     */
    @Override
    public synchronized void stop() throws RuntimeException {
        logger.info("MediaMuxer, stop+");
        if (null != thread) {
            try {
                thread.interrupt();
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                // Wakes any video callback still waiting on lock; once the worker is no longer
                // alive its wait loop exits.
                synchronized (lock) {
                    lock.notifyAll();
                }
                thread = null;
            }
        }
        if (null != muxer) {
            try {
                muxer.stop();
            } catch (Exception e) {
                logger.warn("MediaMuxer stop exception:\n", e);
            }
            try {
                muxer.release();
            } catch (Exception e) {
                logger.warn("MediaMuxer release exception:\n", e);
            }
            muxer= null;
        }
        if (null != parcelFileDescriptor) {
            fileOpener.closeFile(parcelFileDescriptor);
            parcelFileDescriptor= null;
        }
        logger.info("MediaMuxer, stop-");
    }

}
