/*
 * Sends a note by building a session task from the supplier's current session and the note's
 * session id, with the note's content as token and title as key, then starting it. The task
 * listener ignores reports until one marks the task finished, then calls onSuccess for result 2
 * and onFailure for any other result. The callback field is read only when the task finishes, so
 * replacing or clearing it afterwards changes who hears the outcome.
 */
package com.galsario.remote.session.note;

import androidx.annotation.NonNull;

import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.src.SessionTask;
import com.galsario.remote.SessionSupplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends session notes through a fulong session task and reports the outcome to the callback.
 */
public class NoteDispatcher {
    private NoteCallback callback;
    private Logger mLogger = LoggerFactory.getLogger("ST-NOTE");
    private final SessionSupplier sessionProvider;

    public interface NoteCallback {
        void onSuccess(SessionNote note);

        void onFailure(SessionNote note);
    }

    public NoteDispatcher(SessionSupplier sessionProvider) {
        this.sessionProvider = sessionProvider;
    }

    private void sendEntry(@NonNull final SessionNote entry) {
        String iCaseSessionId = entry.getSessionId();
        FulongTask sessionTask = new SessionTask.SessionTaskBuilder(sessionProvider.get(), iCaseSessionId)
                .setToken(entry.getContent())
                .setKey(entry.getTitle())
                .build();

        sessionTask.startWith(new FulongTask.TaskListener() {
            @Override
            public void onTaskFinished(final FulongTask task, final int result, final boolean isFinish) {
                mLogger.trace("result:{}, isFinish:{}", result, isFinish);
                // Reports with isFinish false are progress only, so only a finishing report
                // decides the outcome.
                if (!isFinish) {
                    return;
                }
                // Only result code 2 counts as success, so a finished task with result 0 or 3 goes
                // to onFailure.
                if (result == 2) {
                    mLogger.trace("callback:{}", callback == null ? null : callback.hashCode());
                    // If setCallback(null) ran after the note was submitted, the outcome is logged
                    // but reaches no callback.
                    if (callback != null) {
                        mLogger.trace("sss+:{}", callback.hashCode());
                        callback.onSuccess(entry);
                        mLogger.trace("sss-:{}", callback.hashCode());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(entry);
                    }
                }
            }
        });
    }

    public void setCallback(NoteCallback callback) {
        mLogger.trace("");
        this.callback = callback;
        if (callback != null) {
            mLogger.trace("callback:{}", callback.hashCode());
        }
    }

    public void submitEntry(SessionNote entry) {
        mLogger.trace("");
        if (entry == null) {
            mLogger.warn("entry is null");
            return;
        }
        // The callback is checked before any task is built, so a missing callback throws and no
        // note is sent, while a null entry is only logged and skipped.
        if (callback == null) {
            throw new IllegalArgumentException("call back is null");
        }
        sendEntry(entry);
    }

}
