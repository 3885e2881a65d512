/*
 * A do-nothing implementation of JNILib2.SessionEventListener: every callback has an empty body,
 * and the callbacks that must return something return 0 or null. Code that only cares about a few
 * session events can extend it and override just those.
 */
package com.galsario.remote;

import androidx.annotation.Nullable;

import com.galsario.remote.audio.AudioSink2;
import com.galsario.remote.bean.BenchmarkBean;
import com.galsario.remote.bean.ConnBenchmark;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.clipboard.SessionClipData;
import com.galsario.remote.filemanager.FileClient;
import com.galsario.remote.filemanager.FileUtils;
import com.galsario.remote.session.builder.SessionBuilder;

/**
 * Not abstract, so it can also be passed directly as a listener that ignores every event.
 */
public class EmptySessionListener implements JNILib2.SessionEventListener {
    @Override
    public void onBuilderStatus(long sessionId, int code, SessionBuilder.AuthInfo data, ServerInfoBean serverInfoBean, @Nullable ConnBenchmark connBenchmark) {

    }

    @Override
    public void onSessionCommand(long sessionId, SessionCmdBean sessionCmdBean) {

    }

    @Override
    public void onSessionStatus(long session, int status, int flag, BenchmarkBean benchmark) {

    }

    @Override
    public void onClipboardStatusChanged(long sessionId, long streamId, int status, int flag) {

    }

    @Override
    public void onClipboardData(long sessionId, long streamId, SessionClipData[] clips) {

    }

    @Override
    public int onClipboardDescription(long sessionId, long streamId, int clipCount) {
        // Always reports 0, whatever the clip count.
        return 0;
    }

    @Override
    public com.galsario.remote.video.stream.VideoSink getVideoSink(long sessionId) {
        // Supplies no video sink for any session.
        return null;
    }

    @Override
    public void onSessionConnected(long sessionId) {

    }

    @Override
    public AudioSink2 createAudioSink(long sessionId, int audioCode) {
        // Supplies no audio sink, for any session id and audio code.
        return null;
    }

    @Override
    public void onSessionDisconnected(long sessionId) {

    }

    @Override
    public void removeSession(long sessionId) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onCursorUpdate(long sessionId, int status, int posScale, byte[] payload) {

    }

    @Override
    public void onSessionAdd2(long sessionId, ServerInfoBean serverInfoBean) {

    }

    @Override
    public void registerFileClient(long sessionId, FileClient.Client client) {

    }

    @Override
    public void onSessionPrepare(long sessionId) {

    }

    @Override
    public void onSessionStarted(long sessionId) {

    }

    /**
     * Both transfer callbacks drop the path, name, offset, size and status they receive.
     */
    @Override
    public void onFileUpload(final long sessionId, final byte[] file_path,
            final byte[] file_name,
            final long offset, final long size, final int status) {

    }

    @Override
    public void onFileDownload(final long sessionId, final byte[] file_path,
            final byte[] file_name,
            long offset, long size, int status) {

    }

    @Override
    public FileUtils getFileUtils(long sessionId) {
        // Supplies no file utilities for any session.
        return null;
    }

    @Override
    public void onSessionMessage(long sessionId, int msg, long data) {

    }

    @Override
    public void onDataPush(long sessionId, int len, byte[] data) {

    }

    @Override
    public void onDataCommand(long sessionId, byte[] bytes) {

    }

    @Override
    public void onDataCmpt(long sessionId, byte[] data) {

    }

    @Override
    public void onProfileData(long sessionId, byte[] data) {

    }

    @Override
    public void onBuilderMessage(long sessionId, int msg, long data) {

    }

    @Override
    public void onDataOther(long sessionId, byte[] array) {

    }
}
