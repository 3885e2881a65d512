/*
 * Supplies device details through OsProvider.OsInfo. The MAC address and client version can be
 * given explicitly; otherwise they are read through the Context. Instances come only from Builder,
 * whose build checks that each value has a source.
 */
package com.galsario.remote.fulong;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galsario.fulong.OsProvider;
import com.galsario.remote.utils.NetworkUtils;
import com.galsario.remote.utils.SystemInfo;

import java.util.Locale;

public class FulongDeviceInfo implements OsProvider.OsInfo{
    private final Context context;
    private final String macAddress;
    private final String version;

    /**
     * The checks ensure the MAC address and version each have a source: either their own value or
     * a Context. A no-argument Builder therefore needs both setters called before build.
     */
    private FulongDeviceInfo(Builder builder){
        if(builder == null){
            throw new IllegalArgumentException("Os builder should not null");
        }

        this.context    = builder.context;
        this.macAddress = builder.macAddress;
        this.version    = builder.version;

        if(this.context ==null && this.macAddress==null){
            throw new IllegalArgumentException("Context or macAddress should not null");
        }
        if(this.context ==null && this.version==null){
            throw new IllegalArgumentException("Context or version should not null");
        }
    }

    @Override
    public String getMacAddress() {
        String p_mac=macAddress;

        // Without an explicit address the value comes from NetworkUtils.getProtocolFamily, with the literal
        // passed as its fallback.
        if(p_mac==null) {
            p_mac = NetworkUtils.getProtocolFamily(context, "02:00:00:00:00:00");
        }

        // The address is lowercased and its colons removed, so "AA:BB:CC:DD:EE:FF" is returned as
        // "aabbccddeeff". A null or empty result is returned unchanged.
        if (!TextUtils.isEmpty(p_mac)) {
            p_mac = p_mac.toLowerCase(Locale.US).replaceAll(":", "");
        }

        return p_mac;
    }

    @Override
    public String getOsRelease() {
        return SystemInfo.getOsVersion();
    }

    @Override
    public String getClientVersion() {
        // When version is null, the constructor has already required a Context, so the fallback
        // below has one to use.
        if(version!=null)
            return version;

        return SystemInfo.getAppVersionName(context.getApplicationContext());
    }

    @Override
    public int getSdkVersion() {
        return SystemInfo.getSdkVersion();
    }

    @Override
    public long getUptimeMillis() {
        return SystemClock.uptimeMillis();
    }

    public static class Builder{
        private Context context;
        private String macAddress;
        private String version;

        public Builder(@Nullable Context context){
            this.context=context;
        }

        public Builder(){}

        public OsProvider.OsInfo build(){
            return new FulongDeviceInfo(this);
        }

        public Builder setMacAddress(String macAddress) {
            this.macAddress = macAddress;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }
    }
}
