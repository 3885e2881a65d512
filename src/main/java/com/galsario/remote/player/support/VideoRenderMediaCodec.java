/*
 * Decodes an H.264 stream onto a SurfaceHolder's surface with a MediaCodec decoder that is fed
 * from native calls. When the surface is created, a control thread runs a loop. readFormat starts
 * each stream, startCodec builds a decoder sized by mVideoWidth and mVideoHeight and starts an
 * output thread, and readBuffer fills input buffers until it returns false. stopCodec then queues
 * end-of-stream, waits for the output thread to drain, and releases the decoder before the next
 * readFormat. The output thread renders each decoded buffer to the surface, and surfaceDestroyed
 * calls stop and then waits for the control thread to finish.
 */
package com.galsario.remote.player.support;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.galsario.remote.SessionContext;
import com.galsario.remote.utils.StLogger;

import java.io.IOException;
import java.nio.ByteBuffer;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

public class VideoRenderMediaCodec extends VideoRender implements Runnable {
	private static final String LOG_TAG = "ST-Video";
	static final StLogger log = StLogger.instance(LOG_TAG, 3);
	public static final String MIME_TYPE_AVC = "video/avc";
	/**
	 * No Java code here assigns these fields; run reads them as the decoder size right after
	 * readFormat returns true.
	 */
	@Keep
	private int mVideoWidth, mVideoHeight;

	@Keep
	@KeepClassMembers
	public class BufferInfo {
		public int size, flags;
		public long mark;
	}

	private native boolean readFormat();
	private native boolean readBuffer(ByteBuffer buffer, BufferInfo info);

	MediaCodec codec;
	private Surface surface;
	private ByteBuffer[] inputBuffers;
	private Thread outputThread;
	private Thread codecControlThread;

	public VideoRenderMediaCodec(SessionContext context) {
		super(context);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		surface = holder.getSurface();
		// The inherited start runs before the control thread exists, so it completes before any
		// decoding begins.
		start();

		// create and start our thread
		codecControlThread = new Thread(this);
		codecControlThread.setName("CodecControl");
		codecControlThread.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	};

	public void surfaceDestroyed(SurfaceHolder holder) {
		stop();
		// Retries the join after an interrupt so this method never returns while the control
		// thread may still be using the codec or surface.
		while (true) {
			try {
				codecControlThread.join();
				break;
			} catch (InterruptedException ex) {
				log.w("VideoRenderJellybean::surfaceDestroyed", ex);
			}
		}
		codecControlThread = null;
	}

	public void run() {
		BufferInfo info = new BufferInfo();

		// Each true result begins a new stream with its own decoder; a false result ends the
		// thread.
		while (readFormat()) {
			startCodec(mVideoWidth, mVideoHeight);
			// codec is null here when createDecoderByType threw IOException, because stopCodec
			// nulls it after every stream and it starts out null.
			if (codec == null) {
				log.w("codec creation failed, exiting");
				return;
			}

			while (true) {
				// A timeout of -1 blocks until an input slot is free, so a negative index is not
				// expected here.
				int index = codec.dequeueInputBuffer(-1);
				if (index < 0) {
					throw new AssertionError("dequeueInputBuffer failed: " + index);
				}
				if (!readBuffer(inputBuffers[index], info)) {
					// The slot that readBuffer left unfilled is reused to carry the end-of-stream
					// flag.
					stopCodec(index);
					break;
				}
				codec.queueInputBuffer(index, 0, info.size, info.mark, info.flags);
			}
		}
		log.w("read format failed, exiting");
	}

	private void startCodec(int width, int height) {
		if (log.dable()) {
			log.d("MediaCodec startCodec, " + width + "x" + height);
		}

		try {
			codec = MediaCodec.createDecoderByType(MIME_TYPE_AVC);
			MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE_AVC, width, height);
			codec.configure(format, surface, null, 0);
			codec.start();
			inputBuffers = codec.getInputBuffers();

			outputThread = new Thread(outputRunnable);
			outputThread.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void stopCodec(int index) {
		if (log.dable()) {
			log.d("MediaCodec stopCodec");
		}

		if (codec != null) {
			// An empty buffer flagged end-of-stream makes the output thread leave its loop once
			// every earlier frame has come out.
			codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);

			while (true) {
				try {
					// Joining before stop and release lets the output thread finish with the
					// decoder first.
					outputThread.join();
					break;
				} catch (InterruptedException ex) {
					if (log.eable()) {
						log.e("join output thread", ex);
					}
				}
			}

			codec.stop();
			codec.release();
			codec = null;
		}
	}

	private final Runnable outputRunnable = new Runnable() {
		@Override
		public void run() {
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			int r;
			while (true) {
				try {
					// Blocks until output is ready; an IllegalStateException from a stopped or
					// released decoder ends the thread.
					r = codec.dequeueOutputBuffer(info, -1);
				} catch (IllegalStateException e) {
					if (log.dable()) {
						log.d("queue output buffer  error " + 0);
					}
					return;
				}
				if (r >= 0) {
					if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
						if (log.dable()) {
							log.d("EOS received, exit output loop");
						}
						break;
					}
					// Passing true renders the frame to the surface given in configure.
					codec.releaseOutputBuffer(r, true);
				} else {
					switch (r) {
					case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
					case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
					// These status codes need no handling because frames render straight to the
					// surface, so the loop simply waits again.
					case MediaCodec.INFO_TRY_AGAIN_LATER:
						// noop
						break;
					default:
						log.e("unexpected return value: " + r);
						return;
					}
				}
			}

			// Reached only through the end-of-stream break, so r is that buffer's index; the
			// buffer is returned without rendering.
			codec.releaseOutputBuffer(r, false);
		}
	};

}
