package com.galsario.remote.policy;

import com.galsario.remote.applink.AppLinkRequest;
import com.galsario.remote.applink.AppLinkWrapper;

/**
 * Parser of the links that start the app by its own schemes (st-personal and the others of
 * AppLink): device links, with no vendor or partner decryption.
 */
public class UriAppLinkParser extends AppLinkParser {
    @Override
    public int getLinkFlags() {
        return AppLinkWrapper.TYPE_DEVICE;
    }

    @Override
    public AppLinkRequest.ProviderSet getLinkType() {
        return new AppLinkRequest.EmptyProviderSet();
    }
}
