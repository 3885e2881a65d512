/*
 * Contract for one connection attempt. It exposes state constants running from init to done, and
 * accessors for the server, credentials, settings, context, options, priority and client info. It
 * also has hooks for reporting an error and checking whether the attempt was aborted or is ready.
 * ConnectionStateTracker.stop reads getSessionContext, getState, getServer and isReady from it.
 */
package com.galsario.remote.session.builder.task;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.galsario.remote.AccountItem;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.bean.ClientInfoBean;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.bean.SessionConnectOption;
import com.galsario.remote.session.SessionOptions;
import com.galsario.remote.session.builder.SessionBuilder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface ConnectTarget {
    /**
     * The numeric states run from 0 to 6, but getState returns a ConnectError rather than one of
     * these ints.
     */
    int STATE_INIT = 0;
    int STATE_CONNECTING = 1;
    int STATE_CONNECTED = 2;
    int STATE_RUNNING = 3;
    int STATE_STOPPED = 4;
    int STATE_FAILED = 5;
    int STATE_DONE = 6;

    /**
     * Source retention only, with no members, so the annotation is dropped at compile time and has
     * no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ConnectTargetSource {
    }

    SessionBuilder.ConnectError getState();

    ServerBean getServer();
    void setServer(ServerBean server);
    void setServerList(List<ServerBean> serverList);
    void setServerInfo(ServerInfoBean serverInfo);
    Pair<String, String> getCredentials();
    SessionSupplier getSessionSettings();
    Context getContext();
    /**
     * Must not return null, and returns a SessionConfig even though setServerInfo takes a
     * ServerInfoBean.
     */
    @NonNull
    SessionConfig getServerInfo();
    SessionOptions getSessionContext();
    SessionConnectOption getConnectOption();
    int getPriority();
    /**
     * Takes a boxed Integer while getPriority returns a primitive int.
     */
    void setPriority(Integer priority);
    AccountItem getListener();
    ClientInfoBean getClientInfo();
    void reportError(SessionBuilder.ConnectError error, String msg);
    boolean isAborted();
    long getId();
    boolean isReady();
}
