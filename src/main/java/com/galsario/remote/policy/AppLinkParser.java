/*
 * Base for parsers that turn an incoming Uri into an AppLinkWrapper, plus a static check on intent
 * actions. Subclasses supply the flags and provider set, and parseLink passes both into each
 * wrapper it builds.
 */
package com.galsario.remote.policy;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galsario.remote.applink.AppLinkRequest;
import com.galsario.remote.applink.AppLinkWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AppLinkParser {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Main");

    private static String CHROME_VIEW_ACTION = "org.chromium.arc.intent.action.VIEW";

    private static final String[] KNOWN_ACTIONS = new String[]{
            Intent.ACTION_VIEW,
            Intent.ACTION_MAIN,
            Intent.ACTION_RUN,
            CHROME_VIEW_ACTION,

    };

    public static boolean isKnownAction(@Nullable final String action) {
        // An absent or empty action counts as known, so an intent with no action passes this
        // check.
        if (TextUtils.isEmpty(action))
            return true;

        for (String value : KNOWN_ACTIONS) {
            if (value.equals(action)) {
                return true;
            }
        }
        return false;
    }

    public abstract int getLinkFlags();

    public abstract AppLinkRequest.ProviderSet getLinkType();

    /**
     * A null Uri gives null; otherwise the subclass's getLinkFlags and getLinkType are read again
     * on every call.
     */
    public AppLinkWrapper parseLink(Uri uri) {
        if (uri == null) {
            return null;
        }

        LOG.trace("{}", uri.toString());

        return new AppLinkWrapper(getLinkFlags(), uri, getLinkType());
    }
}
