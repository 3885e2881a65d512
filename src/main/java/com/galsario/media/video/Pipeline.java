package com.galsario.media.video;

import android.view.Surface;

public interface Pipeline {
    void start();

    void stop();

    void attachSurface(Surface surface);

    void detachSurface(Surface surface);

    /**
     * Forwards each call to the delegate; a null delegate turns every call into a no-op.
     */
    class DelegatingOutputControl implements Pipeline {
        final Pipeline delegate;

        public DelegatingOutputControl(Pipeline delegate) {
            this.delegate = delegate;
        }

        @Override
        public void start() {
            if (delegate != null) {
                delegate.start();
            }
        }

        @Override
        public void stop() {
            if (delegate != null) {
                delegate.stop();
            }

        }

        @Override
        public void attachSurface(Surface surface) {
            if (delegate != null) {
                delegate.attachSurface(surface);
            }
        }

        @Override
        public void detachSurface(Surface surface) {
            if (delegate != null) {
                delegate.detachSurface(surface);
            }
        }
    }

    /**
     * Ignores every call; usable wherever a Pipeline is required but nothing should run.
     */
    class NoOpOutputControl implements Pipeline {

        @Override
        public void start() {

        }

        @Override
        public void stop() {

        }

        @Override
        public void attachSurface(Surface surface) {

        }

        @Override
        public void detachSurface(Surface surface) {

        }
    }
}
