/*
 * Maps each link kind to its concrete AppLink class, and hands the optional request only to the
 * kinds whose constructors accept one.
 */
package com.galsario.remote.applink;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.applink.cachatto.EncryptedAppLink;

import direct.DirectAppLink;
import partner.PartnerAppLink;
import vendor.VendorAppLink;

public class AppLinkFactory {

    /**
     * The request may be null, for example when AppLinkWrapper has no provider set, and it is
     * passed on unchanged.
     */
    public static AppLink createCachattoLink(@NonNull Uri uri, @Nullable AppLinkRequest request) {
        return new EncryptedAppLink(uri, request);
    }

    public static AppLink createDirectLink(@NonNull Uri uri) {
        return new DirectAppLink(uri);
    }

    public static AppLink createVendorLink(@NonNull Uri uri, @Nullable AppLinkRequest request) {
        return new VendorAppLink(uri, request);
    }

    /**
     * Device and direct links take no request.
     */
    public static AppLink createDeviceLink(@NonNull Uri uri) {
        return new DeviceAppLink(uri);
    }

    public static AppLink createPartnerLink(@NonNull Uri uri, @Nullable AppLinkRequest request) {
        return new PartnerAppLink(uri, request);
    }
}
