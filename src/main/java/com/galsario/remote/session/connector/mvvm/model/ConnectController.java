package com.galsario.remote.session.connector.mvvm.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.session.builder.BaseSession;

import v4.BackgroundSettings;

/**
 * Starts and controls one connection; results arrive through ConnectCallback as ConnectResource
 * values wrapping a ConnectResult, and connect returns the id of the attempt.
 */
public interface ConnectController {

    interface ConnectCallback {
        void onResult(@NonNull ConnectResource<ConnectResult> resource);
    }

    /**
     * 建立連線
     *
     * @param server ServerBean
     * @param option SessionConfig
     * @return 連線id
     */
    long connect(@NonNull ServerBean server, @NonNull SessionConfig option);

    /**
     * 取消連線
     */
    void cancel();

    /**
     * 連線斷線
     */
    void disconnect();

    /**
     * 連線重試
     */
    void reconnect();

    /**
     * 設定連線回調
     *
     * @param callback ConnectController.ConnectCallback
     */
    void setCallback(@Nullable ConnectCallback callback);

    /**
     * 連線事件監聽
     *
     * @param listener BackgroundSettings
     */
    void setEventListener(@NonNull BackgroundSettings listener);

    /**
     * 取得建立連線的伺服器
     *
     * @return ServerBean
     */
    @Nullable
    ServerBean getServer();

    /**
     * 取得連線設定的設定
     *
     * @return SessionConfig
     */
    @Nullable
    SessionConfig getOption();

    /**
     * 取得session
     *
     * @return BaseSession
     */
    @Nullable
    BaseSession getSession();

    /**
     * 釋放連線
     */
    void release();
}
