/*
 * Contract between a remote-session screen and its presenter. It covers lifecycle hooks that take
 * a Context, activity attach and detach, view setup inside a parent ViewGroup, touch forwarding,
 * and setters for session time, orientation, mute, quality and remote info. SessionParams bundles
 * the fixed inputs of one session and reaches the presenter through setSessionParams. The
 * interface itself declares no order of calls.
 */
package com.galsario.remote.session.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerBeanArgs;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.builder.SessionState;

public interface SessionPresenter {

    /**
     * Immutable holder: every field is final and assigned once in the constructor, so changing any
     * value needs a new instance.
     */
    class SessionParams {

        @NonNull
        public final ServerBean serverBean;

        @NonNull
        public final ServerInfoBean serverInfo;
        /**
         * Typed as SessionState despite its name; the SessionConfig instance is held in account.
         */
        @NonNull
        public final SessionState sessionConfig;
        @NonNull
        public final SessionConfig account;
        public final long timestamp;
        public final boolean autoConnect;
        public final boolean readOnly;
        public final boolean gestureEnabled;
        public final Integer sessionId;

        public SessionParams(@NonNull ServerBean serverBean,
                             @NonNull ServerInfoBean serverInfo,
                             @NonNull SessionState sessionConfig,
                             @NonNull SessionConfig account,
                             long timestamp,
                             boolean autoConnect,
                             boolean readOnly,
                             boolean gestureEnabled,
                             Integer sessionId) {
            this.serverBean = serverBean;
            this.serverInfo = serverInfo;
            this.sessionConfig = sessionConfig;
            this.account = account;
            this.timestamp = timestamp;
            this.autoConnect = autoConnect;
            this.readOnly = readOnly;
            this.gestureEnabled = gestureEnabled;
            this.sessionId = sessionId;
        }
    }

    void onRestoreState(Context context, Bundle savedInstanceState);

    void onCreate(Context context);

    void onSaveState(Context context, Bundle outState);

    void onStart(Context context);

    void onStop(Context context);

    void onDestroyContext(Context context);

    void onRelease(Context context);

    void attachActivity(Activity activity);

    void detachActivity(Activity activity);

    void setSessionParams(@NonNull SessionParams params);

    boolean isReady();

    BaseSession getSession();

    boolean initView(Context context, ViewGroup parentView);

    void onTouchEvent(MotionEvent event);

    void setSessionTime(long timeStamp);

    void setOrientation(int rotation);

    void setMuted(boolean isMuted);

    void setQuality(int level);

    void setRemoteInfo(ServerBeanArgs info);

    boolean onBackPressed();

    void quit(long sessionId);
}
