/*
 * Keeps the device clipboard in step with a set of remote sessions in both directions. A change to
 * the primary clip is pushed to every registered session except the one named in the clip's label.
 * A clip from a remote session is written locally under a label carrying that session's id, so the
 * clip-changed callback it triggers skips that session. A remote clip that arrives while no
 * session is registered waits in pendingContent until the next session is added. Two flags gate
 * each direction, and release removes the clipboard listener.
 */
package com.galsario.utils.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClipboardSyncManager implements ClipboardManager.OnPrimaryClipChangedListener,
        ClipboardSync
{
    private static final Logger LOG = LoggerFactory.getLogger("ST-Utils");

    private final ClipboardManager              clipboardManager;
    /**
     * Session id to session; addSession never stores a null key or value.
     */
    private final Map<String, ClipboardSession> sessions;
    private ErrorListener errorListener;
    private boolean       sendEnabled    = true;
    private boolean       receiveEnabled = true;

    /**
     * Last remote clip received while no session was registered; reads and writes take this
     * object's monitor.
     */
    private LocalClipContent    pendingContent;

    public ClipboardSyncManager(@NonNull Context context) {

        this((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE));
    }

    public ClipboardSyncManager(@NonNull ClipboardManager clipboardManager) {
        LOG.trace("");
        this.clipboardManager = clipboardManager;
        // From here on, onPrimaryClipChanged fires for every change to the primary clip.
        this.clipboardManager.addPrimaryClipChangedListener(this);
        this.sessions = new HashMap<>();
    }

    @Override
    protected void finalize() throws Throwable {
        LOG.trace("");
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(this);
        }
        super.finalize();
    }

    @Override
    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void setEnableSendRemote(boolean enableSendRemote) {
        LOG.debug("enableSendRemote:{}", enableSendRemote);
        // Turning sending back on pushes the current clip at once, so sessions catch up on copies
        // made while it was off; turning it off or repeating the same value does nothing more.
        if (this.sendEnabled!=enableSendRemote) {
            this.sendEnabled = enableSendRemote;
            if (this.sendEnabled) {
                broadcastLocalClip();
            }
        }
    }

    @Override
    public void setEnableReceiveRemote(boolean enableReceiveRemote) {
        LOG.debug("enableReceiveRemote:{}", enableReceiveRemote);
        if (this.receiveEnabled!=enableReceiveRemote) {

            this.receiveEnabled = enableReceiveRemote;
        }
    }


    @Override
    public void onPrimaryClipChanged() {
        LOG.trace("this:{}", hashCode());
        if (!sendEnabled) {
            return;
        }
        broadcastLocalClip();
    }

    // Sends the local clip to every session except the one it came from
    private void broadcastLocalClip() {
        LocalClipContent content = getLocalClipContent();
        LOG.debug("local:{}", content==null);
        if (content!=null && sessions.size()>0) {
            String skipId = content.getSessionId();

            for(String sessionId:sessions.keySet()) {
                ClipboardSession session = sessions.get(sessionId);
                // skipId is null when the label lacks the prefix; equals then returns false and
                // the clip goes to all sessions.
                if (session!=null && !sessionId.equals(skipId)) {
                    session.onLocalClip(content);
                }
            }
        } else {
            LOG.trace("Skip the local primary clipboard change, due to no tx or current " +
                    "primary clipboard is null");
        }

    }

    @Override
    public void onRemoteClip(String sessionId, LocalClipContent content) {
        if (!receiveEnabled) { // 忽略接收远端复制过来的文本
            return;
        }
        // Relabels the clip as PREFIX plus the session id and keeps its mime types and items, so
        // session "abc" gives label "GALSARIO_abc" and getSessionId later returns "abc".
        LocalClipContent localClipContent = new LocalClipContent.LocalClipContentBuilder(LocalClipContent.addPrefix(sessionId), content).build();
        if (sessions.size()>0) {
            LocalClipContent localContent = getLocalClipContent();

            // Equality includes the label, so identical items that came from a different session
            // still count as new and are written.
            if(!localClipContent.equals(localContent)) {
                LOG.debug("Copied to local clipboard from remote:{}", sessionId);
                setLocalClipContent(localClipContent);

                // Any older pending clip is dropped because a newer one has just been written.
                synchronized (this) {
                    pendingContent = null;
                }
            }
        } else {
            synchronized (this) {
                this.pendingContent = localClipContent;
                LOG.info("Pending the remote clipboard:{}", sessionId);
            }
        }
    }

    @Override
    public void addSession(String sessionId, ClipboardSession session) {
        LOG.trace("sessionId:{}", sessionId);
        if (sessionId==null || session ==null) {
            return;
        }
        this.sessions.put(sessionId, session);

        // With sending off the method returns here, so neither the current clip nor a pending
        // remote clip is handled for the new session.
        if (!sendEnabled) {
            return;
        }
        LocalClipContent localClipContent = getLocalClipContent();
        if (localClipContent != null) {
            if (!sessionId.equals(localClipContent.getSessionId())) {
                session.onLocalClip(localClipContent);
            }

        }

        LocalClipContent _pendingContent;
        synchronized (this) {
            _pendingContent = pendingContent;
        }
        // The pending clip is written only if it differs from what is already on the clipboard.
        if (_pendingContent!=null && !_pendingContent.equals(localClipContent)) {
            setLocalClipContent(_pendingContent);

            synchronized (ClipboardSyncManager.this) {
                // Clears only if no newer remote clip replaced the pending one during the write;
                // otherwise the newer clip stays pending.
                if (_pendingContent == pendingContent) {
                    pendingContent = null;
                }
            }
        }

    }

    @Override
    public void removeSession(String sessionId) {
        if (sessionId==null) {
            return;
        }
        this.sessions.remove(sessionId);
    }

    @Override
    @Nullable
    public LocalClipContent getLocalClipContent() {
        LocalClipContent content = null;
        try {
            if (clipboardManager.hasPrimaryClip()) {
                ClipData data = clipboardManager.getPrimaryClip();
                if (data!=null) {
                    content = LocalClipContent.fromClipData(data);
                }
            }
        } catch (SecurityException e) {
            LOG.error("Get local primary exception:\n", e);
        } catch (Exception e) {
            LOG.error("Get local primary exception:\n", e);
        }
        return content;
    }

    @Override
    public void setLocalClipContent(@NonNull LocalClipContent content) {
        LOG.trace("");
        LocalClipContent localClipContent = getLocalClipContent();
        // Skips the write when the clipboard already holds equal content, so an unchanged clip
        // does not fire the listener again.
        if(!content.equals(localClipContent)) {
            try {
                clipboardManager.setPrimaryClip(LocalClipContent.toClipData(content));
            } catch (Exception ex) {
                // Write failures go to the error listener when one is set, otherwise only to the
                // log.
                if (errorListener != null) {
                    errorListener.onError(ex);
                } else {
                    LOG.error("Set primary clipboard content exception:\n", ex);
                }
            }
        }
    }

    @Override
    public void clear() {
        LOG.info("Clear the local primary clipboard");
        try {
            // API 28 and later use clearPrimaryClip; older versions overwrite the clip with an
            // empty plain-text clip.
            if (Build.VERSION.SDK_INT >= 28) {
                clipboardManager.clearPrimaryClip();
            } else {
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, null));
            }
        } catch (SecurityException e) {
            LOG.error("Clear clipboard content exception:\n", e);
        } catch (Exception e) {
            LOG.error("Clear clipboard content exception:\n", e);
        }
    }

    @Override
    public void release() {
        LOG.trace("");

        try {
            if (clipboardManager != null) {
                clipboardManager.removePrimaryClipChangedListener(this);
            }
        } catch (Exception e) {
            // no-op
        }
    }
}
