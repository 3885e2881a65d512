/*
 * Holds one plugin data message: a plugin id, a message type, hotspot coordinates, a declared size
 * and a raw byte payload, serializable as a whole. Its key combines the plugin id and message type
 * into one hex string, so messages of the same plugin and type share a key.
 */
package com.galsario.remote.bean;

import androidx.annotation.Keep;

import com.galsario.remote.utils.ByteUtils;

import java.io.Serializable;
import java.util.Locale;

public class SessionDataBean implements Serializable {

    static final long serialVersionUID = 1L;
    @Keep
    private int pluginId;
    @Keep
    private int msgType;
    @Keep
    private int hotspotx;
    @Keep
    private int hotspoty;
    @Keep
    private int datasize;
    @Keep
    private byte[] data;

    /**
     * Writes the bytes of pluginId, then those of msgType, into a buffer sized for two 4-byte
     * ints, and hex-encodes the buffer with ByteUtils.
     */
    public static String packIds(int pluginId, int msgType) {
        byte[] bIds = new byte[8];
        int pos = 0;
        byte[] pid_bytes = ByteUtils.intToBytes(pluginId);
        for (int i = 0; i < pid_bytes.length; ++i)
            bIds[pos + i] = pid_bytes[i];
        pos += pid_bytes.length;
        byte[] mty_bytes = ByteUtils.intToBytes(msgType);
        for (int i = 0; i < mty_bytes.length; ++i)
            bIds[pos + i] = mty_bytes[i];

        return ByteUtils.toHexString(bIds);
    }


    public byte[] getData() {
        return this.data;
    }

    public int getDatasize() {
        return this.datasize;
    }

    /**
     * The same pluginId and msgType always give the same key; the other fields do not affect it.
     */
    public String getKey() {
        return packIds(this.pluginId, this.msgType);
    }

    public int getHotspotx() {
        return this.hotspotx;
    }

    public int getHotspoty() {
        return this.hotspoty;
    }

    public int getMsgType() {
        return this.msgType;
    }

    public int getPluginId() {
        return this.pluginId;
    }

    public void setData(byte[] bb) {
        this.data = bb;
    }

    public void setMsgType(int v) {
        this.msgType = v;
    }

    public void setPluginId(int v) {
        this.pluginId = v;
    }

    /**
     * Prints each payload byte as two uppercase hex digits, so {0x0A, (byte)0xFF} gives "0x0AFF".
     * A null payload throws inside the try, and "0x00" is printed instead.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();
        sb2.append("0x");
        try {
            for (int i = 0; i < this.data.length; ++i) {
                sb2.append(String.format(Locale.US, "%02X", this.data[i]));
            }
        } catch (Exception e) {
            sb2.append("00");
        }
        sb.append(" pluginId:" + this.pluginId).append(" msgType:" + this.msgType).append(" hotspotx:" + this.hotspotx).append(" hotspoty:" + this.hotspoty)
                .append(" datasize:" + this.datasize).append(" data:" + sb2.toString());
        return sb.toString();
    }

}
