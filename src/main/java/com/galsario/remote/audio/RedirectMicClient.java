/*
 * Wraps an AudioSink so that opening the microphone first sends an init command to the native
 * session, and the wrapped sink is opened only once status 4 is set. Calling open in status 2
 * marks an open as pending, sends the command and moves to status 3. When setStatus later reaches
 * 4 with the open still pending, open runs again and opens the delegate. Frames, format, muting,
 * configure and close are forwarded to the delegate, and close also cancels a pending open. This
 * client's own status goes to a MicStatusListener, while AudioSink status listeners attach to the
 * delegate.
 */
package com.galsario.remote.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.media.AudioSourceType;
import com.galsario.media.FrameInfo;
import com.galsario.remote.JNILib2;
import com.galsario.remote.bean.SessionCmdBean;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedirectMicClient implements MicClient.MicClientHandle {
    private final Logger logger = LoggerFactory.getLogger("ST-Mic");
    private final JNILib2 jniClient;
    /**
     * Starts at 0; open acts only in status 2 or 4.
     */
    private int status = 0;
    private final AudioSink delegate;
    @Nullable
    private MicClient.MicStatusListener statusListener;
    /**
     * Set when open sends the init command, and used by setStatus(4) to finish that open.
     */
    private boolean openPending;
    private final long nativeHandle;

    public RedirectMicClient(long nativeHandle,@NonNull JNILib2 jniClient, AudioSink delegate) {
        this.jniClient = jniClient;
        this.nativeHandle=nativeHandle;
        this.delegate = delegate;
        // A null client or delegate throws IllegalArgumentException.
        if (jniClient == null) {
            throw new IllegalArgumentException("RedirectMicClientImpl's jniClient should not null");
        }
        if (delegate == null) {
            throw new IllegalArgumentException("RedirectMicClientImpl's delegate should not null");
        }
    }

    private void requestInit() {
        logger.trace("");
        // Init is sent only from status 2. Status then becomes 3, so a repeated open warns instead
        // of resending the command.
        if (2 != status) {
            logger.warn("current srs mic status is {}, can not init.", status);
            return;
        }
        SessionCmdBean cmdBean = new SessionCmdBean();
        cmdBean.setPluginId((short) 0)
                .setMsgType((short) 27).setWparam(2);
        logger.trace("MICROPHONE_INIT");
        jniClient.sendCommand(nativeHandle, cmdBean);
        setStatus(3);
    }

    @Override
    public void close() {
        logger.trace("");
        delegate.close();
        // Clears the pending flag so a later setStatus(4) no longer opens the delegate.
        openPending = false;
    }

    @Override
    public void setStatus(int status) {
        logger.trace("status:{}", status);
        if (this.status != status) {
            this.status = status;
            if (statusListener != null) {
                statusListener.onStatusChanged(status);
            }

            if (status == 4 && openPending) {
                open();
            }
        }
    }

    @Override
    public void setMuted(boolean mute) {
        logger.trace("");
        delegate.setMuted(mute);
    }

    @Override
    public void setStatusListener(MicClient.MicStatusListener listener) {
        if (statusListener != listener) {
            statusListener = listener;
            if (statusListener != null) {
                statusListener.onStatusChanged(status);
            }
        }
    }

    @Override
    public void setStatusListener(@Nullable AudioSink.StatusListener listener) {
        delegate.setStatusListener(listener);
    }

    @Override
    public void onFrame(@NonNull FrameInfo frameInfo, @NonNull ByteBuffer frameBuffer) {
        delegate.onFrame(frameInfo, frameBuffer);
    }

    @Override
    public void onFormat2(int sampleRate, int sampleBits, int frameSize, int numChannels) {
        delegate.onFormat2(sampleRate, sampleBits, frameSize, numChannels);
    }

    @Override
    public void open() {
        logger.trace("");
        switch (status) {
            case 2:
                openPending = true;
                requestInit();
                break;
            // Status 4 opens the delegate directly and clears any pending flag.
            case 4:
                openPending = false;
                delegate.open();
                break;
            default:
                logger.warn("invalid srs mic status:{}", status);
        }
    }

    @Override
    public AudioSink configure(AudioFormat format, @Nullable AudioSourceType source) {
        // Returns this rather than the delegate, so callers keep going through the wrapper.
        delegate.configure(format,source);
        return this;
    }
}
