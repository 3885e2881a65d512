/*
 * Decides how an app launch is placed among tasks by comparing the previous launch with the new
 * one. A caller fills a Builder with the last and new URIs, the last and new accounts and two
 * flags, then calls build() and getMode(). Accounts are lowercased with the US locale as they are
 * set, so account matching ignores case.
 */
package com.galsario.remote.applink;

import com.galsario.remote.utils.ObjectUtils;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LaunchModeResolver implements LaunchModeSource {
    private final Logger logger = LoggerFactory.getLogger("ST-Remote");
    private final String lastUri;
    private final String launchUri;
    private final String lastAccount;
    private final String newAccount;
    private final boolean hasAppExit;
    private final boolean isShortcutMode;

    /**
     * The checks run in a fixed order and the first match wins: app exit, missing launch URI,
     * unchanged URI, no previous account, then account comparison.
     */
    @Override
    public LaunchTaskMode getMode() {
        if (hasAppExit) {
            return LaunchTaskMode.TASK_NEW;
        }

        // Without a launch URI only the shortcut flag counts: a shortcut launch gets a new task,
        // any other launch reuses the single task.
        if (launchUri == null) {
            logger.warn("launch-uri is null");
            if (isShortcutMode) {
                return LaunchTaskMode.TASK_NEW;
            }
            return LaunchTaskMode.TASK_SINGLE;
        }

        // A repeat of the last URI reuses the single task even when the accounts differ, because
        // no account has been looked at yet.
        if (ObjectUtils.isEqual(lastUri, launchUri)) {
            return LaunchTaskMode.TASK_SINGLE;
        }

        if (lastAccount == null) {
            return LaunchTaskMode.TASK_NEW;
        }

        // The accounts differ here. A null new account skips login, and any other new account gets
        // a new task. Example: last "bob" and new "alice" give TASK_NEW, while last "Bob" and new
        // "bob" both become "bob" and fall through to TASK_NEW_SKIP_LOGIN.
        if (!ObjectUtils.isEqual(lastAccount, newAccount)) {
            if (newAccount == null) {
                return LaunchTaskMode.TASK_NEW_SKIP_LOGIN;
            }
            return LaunchTaskMode.TASK_NEW;
        }
        return LaunchTaskMode.TASK_NEW_SKIP_LOGIN;
    }

    private LaunchModeResolver(Builder builder) {
        lastUri = builder.lastUri;
        launchUri = builder.newUri;
        lastAccount = builder.lastAccount;
        newAccount = builder.newAccount;
        this.hasAppExit = builder.hasAppExit;
        this.isShortcutMode = builder.isShortcutMode;
    }

    public static class Builder {
        private String lastUri;
        private String newUri;
        private String lastAccount;
        private String newAccount;
        private boolean hasAppExit;
        private boolean isShortcutMode;

        public LaunchModeResolver build() {
            return new LaunchModeResolver(this);
        }

        public Builder setHasAppExit(boolean hasAppExit) {
            this.hasAppExit = hasAppExit;
            return this;
        }

        public Builder setLastAccount(String lastAccount) {
            this.lastAccount = lastAccount != null ? lastAccount.toLowerCase(Locale.US) : null;
            return this;
        }

        public Builder setLastUri(String lastUri) {
            this.lastUri = lastUri;
            return this;
        }

        public Builder setNewAccount(String newAccount) {
            this.newAccount = newAccount != null ? newAccount.toLowerCase(Locale.US) : null;
            return this;
        }

        public Builder setNewUri(String newUri) {
            this.newUri = newUri;
            return this;
        }

        public Builder setShortcutMode(boolean shortcutMode) {
            isShortcutMode = shortcutMode;
            return this;
        }
    }
}
