/*
 * Carries the PIN details exchanged as JSON: its code, host name, URL, time-to-live, kind, target
 * and whether it may be reused. Each field maps to a snake_case key through SerializedName, and
 * every getter and setter passes the value straight through without checks.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

public class FulongPinInfoJson {
    @SerializedName("kind")
    private int kind;

    @SerializedName("pin_code")
    private String pinCode;

    @SerializedName("pin_fqdn")
    private String pinFqdn;

    /**
     * Primitive int, so an absent pin_ttl reads as 0. Its unit is not fixed by this class.
     */
    @SerializedName("pin_ttl")
    private int pinTtl;

    @SerializedName("pin_url")
    private String pinUrl;

    /**
     * Defaults to false when the key is missing, the same as an explicit false.
     */
    @SerializedName("reusable")
    private boolean reusable;

    @SerializedName("target")
    private String target;

    public int getKind() {
        return kind;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getPinFqdn() {
        return pinFqdn;
    }

    public int getPinTtl() {
        return pinTtl;
    }

    public String getPinUrl() {
        return pinUrl;
    }

    public String getTarget() {
        return target;
    }

    public boolean isReusable() {
        return reusable;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setPinFqdn(String pinFqdn) {
        this.pinFqdn = pinFqdn;
    }

    public void setPinTtl(int pinTtl) {
        this.pinTtl = pinTtl;
    }

    public void setPinUrl(String pinUrl) {
        this.pinUrl = pinUrl;
    }

    public void setReusable(boolean reusable) {
        this.reusable = reusable;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
