package com.galsario.remote.policy;

import android.text.TextUtils;

import com.galsario.remote.applink.AppLinkWrapper;
import com.galsario.remote.utils.KeyCodeUtils;

/**
 * Predicates over a parsed link. Each one returns false for a null link, except isDeferredLink,
 * which needs a non-null link.
 */
public class AppLinkChecks {
    /**
     * Whether the link carries enough information to be processed or not
     *
     * @return true when it has usable information, otherwise false
     */
    public static boolean isLinkHandled(AppLinkWrapper link) {
        if (link == null)
            return false;

        // Any single signal is enough. Unlike hasWebUrl, a uuid that is empty but not null still
        // counts here.
        return hasAuthToken(link)
                || isDirectFileLink(link)
                || isTypedLink(link)
                || hasIntent(link)
                || link.getUuid() != null;
    }

    /**
     * Whether this link is of type 1 and carries a cid or not
     *
     * @return true for a direct file link, otherwise false
     */
    public static boolean isDirectFileLink(AppLinkWrapper link) {
        if (link == null)
            return false;

        // A type 1 link can pass both this check and isTypedLink at once.
        return link.type == 1
                && !TextUtils.isEmpty(link.getCid());
    }

    /**
     * Whether has mac address from the link or not
     *
     * @return true when has mac address, otherwise false
     */
    public static boolean hasIntent(AppLinkWrapper link) {
        if (link == null)
            return false;

        // Any non-null mac counts, including an empty one.
        return link.getMac() != null;
    }


    /**
     * Whether has uuid from the link or not
     *
     * @return true when has uuid, otherwise false
     */
    public static boolean hasWebUrl(AppLinkWrapper link) {
        if (link == null)
            return false;

        // An empty uuid counts as absent here, while isLinkHandled accepts it.
        return !TextUtils.isEmpty(link.getUuid());
    }

    /**
     * Whether has an sos value from the link or not
     *
     * @return true when has an sos value, otherwise false
     */
    public static boolean hasAuthToken(AppLinkWrapper link) {
        if (link == null)
            return false;

        return !TextUtils.isEmpty(link.getSos());
    }

    /**
     * Whether the sos category of the link is accepted or not
     *
     * @return true when the category is accepted, otherwise false
     */
    public static boolean hasValidUri(AppLinkWrapper link) {
        // A null category is rejected before it reaches KeyCodeUtils.isSymbolKey.
        if (link == null || link.getSosCategory() == null)
            return false;

        return KeyCodeUtils.isSymbolKey(link.getSosCategory());
    }

    /**
     * Whether a type 1 link has both shortcut and computer name or not
     *
     * @return true when it has, otherwise false
     */
    public static boolean isTypedLink(AppLinkWrapper link) {
        if (link == null)
            return false;

        // Both the shortcut and the computer name must be non-empty. One of them alone is not
        // enough.
        return link.type == 1 &&
                !TextUtils.isEmpty(link.getShortcut()) &&
                !TextUtils.isEmpty(link.getComputerName());
    }

    /**
     * Whether it has account but without password, plus a mac address or uuid
     *
     * @return true when it has account but without password, otherwise false
     */
    public static boolean isDeferredLink(AppLinkWrapper link) {
        // The link must not be null. An empty password counts as missing. The uuid must be
        // non-empty, but the mac only needs to be non-null.
        return !TextUtils.isEmpty(link.getAccount())
                && TextUtils.isEmpty(link.getPassword())
                && (link.getMac() != null || !TextUtils.isEmpty(link.getUuid()));
    }
}
