package voicecall;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.video.stream.VideoStatus;

/**
 * A voice call of one session, as the session's media control runs it: started once, fed the
 * session's incoming commands, and released when the call ends.
 */
public interface AudioStatus {

    void start();

    /**
     * Returns true when the command belonged to the call and was consumed by it.
     */
    boolean handleCommand(@NonNull SessionCmdBean cmd);

    /**
     * The call's status that the voice toolbar mirrors.
     */
    VideoStatus getContext();

    void release();
}
