package com.galsario.remote.bean;

import androidx.annotation.Keep;

import com.galsario.remote.BitSetFlags;

import java.io.Serializable;

/**
 * What the remote computer reports about itself when a session is built: its id, platform type,
 * version, screen size and the answer to the authentication. The native session code fills the
 * fields by name, so they are kept.
 */
@Keep
public class ServerInfoBean implements Serializable {
    static final long serialVersionUID = 1L;

    @Keep public long    id;
    @Keep public int     type;
    @Keep public int     version;
    @Keep public int     width;
    @Keep public int     height;
    @Keep public int     ack;
    @Keep public int     error;
    @Keep public String  message;
    @Keep public int     socketErr;
    @Keep public int     sslErr;
    @Keep public String  permissionToken;
    @Keep public boolean multiVideoStream;
    @Keep public boolean enableCamera;
    @Keep public int     connType;
    /** The remote computer's operation and remote-access feature bits, as hex bit sets. */
    @Keep public String  featOp;
    @Keep public String  featAr;

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isEnableCamera() {
        return enableCamera;
    }

    public BitSetFlags getFeatOp() {
        return new BitSetFlags(featOp);
    }

    public BitSetFlags getFeatAr() {
        return new BitSetFlags(featAr);
    }

    public int sessionConnType() {
        return connType;
    }

    /**
     * The version packed as one byte per part, e.g. 33816576 (0x02040000) gives "2.4.0.0".
     */
    public String versionStr() {
        return ((version >> 24) & 0xff) + "." + ((version >> 16) & 0xff) + "." + ((version >> 8) & 0xff) + "." + (version & 0xff);
    }

    public String getVersionStr() {
        return versionStr();
    }

    @Override
    public String toString() {
        return "ServerInfoBean{id=" + id + ", type=" + type + ", version=" + versionStr() + ", size=" + width + "x" + height
                + ", ack=" + ack + ", error=" + error + ", message=" + message + '}';
    }
}
