/*
 * Holds a VideoPlayer inside a ViewModel and turns its int status callbacks into Resource values
 * on a single LiveData. Each player call is forwarded to the delegate. start, stop and get all
 * return the same liveStatus, whatever the delegate returns, so observers keep one stream across
 * restarts.
 */
package com.galsario.remote.video.output;

import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.galsario.video.Decoder.VideoBufferInfo;
import com.galsario.remote.video.VideoContainer;
import com.galsario.remote.video.VideoFormat;
import com.galsario.remote.video.VideoPolicy;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoPlayerViewModel extends ViewModel implements VideoPlayer {
    private final Logger logger = LoggerFactory.getLogger("ST-VideoOutputPlayer");

    private final VideoPlayer delegate;

    private final MutableLiveData<Resource> liveStatus = new MutableLiveData<>();

    /**
     * postValue lets the delegate report from any thread, and a value outside the three statuses
     * posts nothing.
     */
    private void applyStatus(int status) {
        switch (status) {
            case PlayerStatus.INIT:
                liveStatus.postValue(Resource.init());
                break;
            case PlayerStatus.STARTED:
                liveStatus.postValue(Resource.started());
                break;
            case PlayerStatus.STOPPED:
                liveStatus.postValue(Resource.stopped());
                break;
        }
    }

    public VideoPlayerViewModel(final VideoPlayer player) {
        delegate = player;
        // A null delegate fails here, before a listener is registered on it.
        if (delegate == null) {
            throw new IllegalArgumentException("VideoPlayerViewModel delegate should not null");
        }

        // With a VideoOutputPlayer delegate this listener is called at once with the current
        // status, so liveStatus gets its first value, posted to the main thread, during
        // construction.
        delegate.setStatusListener(status -> applyStatus(status));
    }

    @Override
    public void unbind(final VideoContainer container) {
        delegate.unbind(container);
    }

    @Override
    public void setStatusListener(@Nullable final StatusListener listener) {
        // A VideoOutputPlayer keeps a single listener, so this call takes the place of the one the
        // constructor installed.
        delegate.setStatusListener(listener);
    }

    @Override
    public Point getVideoSize() {
        return delegate.getVideoSize();
    }

    @Override
    public void bind(VideoContainer container) {
        delegate.bind(container);
    }

    @Override
    public LiveData<Resource> start(@NonNull final VideoPolicy policy) {
        delegate.start(policy);
        return liveStatus;
    }

    @Nullable
    @Override
    public VideoPolicy getPolicy() {
        return delegate.getPolicy();
    }

    @Override
    public LiveData<Resource> get() {
        return liveStatus;
    }

    @Override
    public int getCodec() {
        return delegate.getCodec();
    }

    @Override
    public void onFormat(final int i,
                         @NonNull final VideoFormat videoFormat) {
        delegate.onFormat(i, videoFormat);
    }

    /**
     * onFormat and onBuffer pass stream data straight through, so the model can stand wherever a
     * VideoSink is expected.
     */
    @Override
    public void onBuffer(final int i,
                         @NonNull final VideoBufferInfo videoBufferInfo,
                         final ByteBuffer byteBuffer) {
        delegate.onBuffer(i, videoBufferInfo, byteBuffer);
    }

    @Override
    public LiveData<Resource> stop() {
        delegate.stop();
        return liveStatus;
    }
}
