/*
 * Holds one session command: a plugin id, a message type, two int parameters and a fixed 52-byte
 * payload. getKey joins the plugin id, the message type and wparam into a hex string, so equal
 * triples give equal keys. toString prints every field, with the payload in hex.
 */
package com.galsario.remote.bean;

import androidx.annotation.Keep;

import com.galsario.remote.utils.ByteUtils;

import java.io.Serializable;
import java.util.Locale;

public class SessionCmdBean implements Serializable {
    static final long                   serialVersionUID    = 1L;

    /**
     * setRes always allocates exactly this many bytes, whatever the input length.
     */
    private static final int            RES_SIZE = 52;

    @Keep
    private short pluginId;
    @Keep
    private short msgType;
    @Keep
    private int wparam;
    @Keep
    private int lparam;
    @Keep
    private byte[]  res = null;

    /**
     * Packs the plugin id, the command id and the client id back to back into an 8-byte buffer and
     * hex-encodes it. This relies on ByteUtils giving 2 bytes per short and 4 per int, and the
     * byte order is whatever ByteUtils produces. Equal inputs always give equal keys.
     */
    public static String buildKey(short pluginId, short cmdId, int clntId) {
        final byte[] clntid = new byte[8];
        int offset = 0;
        final byte[] plugin = ByteUtils.shortToBytes(pluginId);
        for (int i = 0; i < plugin.length; i++) {
            clntid[offset + i] = plugin[i];
        }
        offset += plugin.length;

        final byte[] cmd = ByteUtils.shortToBytes(cmdId);
        int i = 0;
        for (i = 0; i < cmd.length; i++) {
            clntid[offset + i] = cmd[i];
        }
        // After the loop, i equals cmd.length, so offset moves past the command bytes just as it
        // did for the plugin bytes.
        offset += i;

        final byte[] clnt = ByteUtils.intToBytes(clntId);
        for (i = 0; i < clnt.length; i++) {
            clntid[offset + i] = clnt[i];
        }
        return ByteUtils.toHexString(clntid);
    }

    /**
     * Uses wparam as the client id, so two commands that differ only in lparam or res share a key.
     */
    public String getKey() {
        return buildKey(pluginId, msgType, wparam);
    }

    public int getLparam() {
        return lparam;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getPluginId() {
        return pluginId;
    }

    public byte[] getRes() {
        return res;
    }

    public int getWparam() {
        return wparam;
    }

    public SessionCmdBean setLparam(int lparam) {
        this.lparam = lparam;
        return this;
    }

    public SessionCmdBean setMsgType(short msgType) {
        this.msgType = msgType;
        return this;
    }

    public SessionCmdBean setPluginId(short pluginId) {
        this.pluginId = pluginId;
        return this;
    }

    /**
     * Copies at most 52 bytes into a fresh zeroed array. A 10-byte input leaves bytes 10 to 51 at
     * zero, and a 60-byte input loses its last 8. The caller's array is never kept, and a null
     * input throws on input.length.
     */
    public SessionCmdBean setRes(byte[] input) {
        this.res = new byte[RES_SIZE];
        int size = input.length <= RES_SIZE ? input.length : RES_SIZE;
        System.arraycopy(input, 0, res, 0, size);

        return this;
    }

    public SessionCmdBean setWparam(int wparam) {
        this.wparam = wparam;
        return this;
    }

    /**
     * While res is null, res.length throws inside the try and the catch appends 00, so an unset
     * payload prints as 0x00. Once set, it prints all 52 bytes as 104 hex digits after 0x. The
     * result begins with a space.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        StringBuffer sb = new StringBuffer();
        sb.append("0x");
        try {
            for (int i = 0; i < res.length; i++) {
                sb.append((String.format(Locale.US, "%02X", res[i])));
            }
        } catch (Exception e) {
            sb.append("00");
        }

        return buffer
                .append(" pluginId:" + pluginId)
                .append(" msgType:" + msgType)
                .append(" wparam:" + wparam)
                .append(" lparam:" + lparam)
                .append(" res:" + sb.toString())
                .toString();
    }
}
