/*
 * Defines the callbacks a login dialog uses to talk to its host: credential loaded, updated or
 * saved, password change, builder selection, mode and lifecycle start/stop. Immutable holder
 * classes carry the data for each event. The integer constants are grouped by range, with states
 * at 100–105, modes at 110–112 and the default flag at 120.
 */
package com.galsario.remote;

import androidx.annotation.NonNull;

import com.galsario.remote.dialog.SessionProxyAuthDialog;

public interface LoginFailedDialog {
    // constants
    int STATE_CONNECTING = 100;
    int STATE_CONNECTED = 101;
    int STATE_DISCONNECTED = 102;
    int STATE_ERROR = 103;
    int STATE_RETRY = 104;
    int STATE_CANCELLED = 105;

    int MODE_DESKTOP = 110;
    int MODE_FILE_TRANSFER = 111;
    int MODE_CHAT = 112;

    int FLAG_DEFAULT = 120;

    void onSelectBuilder(long builderId);

    void onCredentialUpdated(@NonNull CredentialUpdate credential);

    void setMode(int flag);

    void onChangePassword(@NonNull PasswordChange listener);

    SessionProxyAuthDialog.ProxyAuthListener getSession();

    void onConnectionInfoSaved(@NonNull ConnectionInfo connectionInfo);

    void onCredentialLoaded(@NonNull CredentialInfo connectionInfo);

    void onStop();

    void onStart();

    /**
     * save is a boxed Boolean and may be null, and sha1 is kept as the array reference passed in.
     */
    class CredentialInfo {
        public final long id;
        public final Boolean save;
        public final byte[] sha1;

        public CredentialInfo(long id, byte[] sha1, Boolean save) {
            this.id = id;
            this.sha1 = sha1;
            this.save = save;
        }
    }

    /**
     * Carries the entered connection fields together with the builder id and the save choice.
     */
    class ConnectionInfo {
        public final String ip;
        public final String user;
        public final String pwd;
        public final String domain;
        public final long builderId;
        public final Boolean save;

        public ConnectionInfo(String ip, String user, String pwd, String domain, long builderId, Boolean save) {
            this.ip = ip;
            this.user = user;
            this.pwd = pwd;
            this.domain = domain;
            this.builderId = builderId;
            this.save = save;
        }
    }

    /**
     * Has the same shape as CredentialInfo but is delivered through onCredentialUpdated.
     */
    class CredentialUpdate {
        public final long id;
        public final Boolean save;
        public final byte[] sha1;

        public CredentialUpdate(long id, byte[] sha1, Boolean save) {
            this.id = id;
            this.sha1 = sha1;
            this.save = save;
        }
    }

    /**
     * Holds the current and new password for one user under the given builder id.
     */
    public class PasswordChange {
        public final String user;
        public final String pwd;
        public final String newPwd;
        public final long builderId;

        public PasswordChange(String user, String pwd, String newPwd, long builderId) {
            this.user = user;
            this.pwd = pwd;
            this.newPwd = newPwd;
            this.builderId = builderId;
        }
    }
}
