package com.galsario.remote.whiteboard;

import android.os.Handler;
import android.os.Looper;

/** Runs the presenter's messages on the main thread through its callback. */
public class CallbackHandler extends Handler {
    public CallbackHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
