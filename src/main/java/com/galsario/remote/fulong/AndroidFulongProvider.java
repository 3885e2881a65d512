/*
 * Gives the fulong code this device's OS facts: the Builder reads them once from a Context through
 * FulongDeviceInfo, and the provider returns that OsInfo on every call.
 */
package com.galsario.remote.fulong;

import android.content.Context;

import com.galsario.fulong.FulongEnvironment;
import com.galsario.fulong.OsProvider;

/**
 * The Android platform for the fulong code: the device facts come from {@link FulongDeviceInfo}.
 */
public class AndroidFulongProvider implements FulongEnvironment.Provider {
    private final OsProvider.OsInfo osInfo;

    private AndroidFulongProvider(OsProvider.OsInfo osInfo) {
        this.osInfo = osInfo;
    }

    @Override
    public OsProvider.OsInfo getOsInfo() {
        return osInfo;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The device is read only here, once per build; getOsInfo then returns the stored result
         * and does not read it again.
         */
        public AndroidFulongProvider build() {
            return new AndroidFulongProvider(new FulongDeviceInfo.Builder(context).build());
        }
    }
}
