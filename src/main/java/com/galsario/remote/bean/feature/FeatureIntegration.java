package com.galsario.remote.bean.feature;

import androidx.annotation.Nullable;

/**
 * The account's integration with the credential vault, as the cloud last reported it.
 */
public class FeatureIntegration {

    /**
     * The vault subscription: its status, since when, the web pages that manage its credentials,
     * and its seats.
     */
    public static class SubscriptionListener {
        public final Integer status;
        public final String since;
        public final String loginUrl;
        public final String addCredentialUrl;
        public final String editCredentialUrl;
        public final String deleteCredentialUrl;
        public final String listCredentialUrl;
        public int seats;

        public SubscriptionListener(Integer status, String since, String loginUrl, String addCredentialUrl,
                                    String editCredentialUrl, String deleteCredentialUrl, String listCredentialUrl) {
            this.status = status;
            this.since = since;
            this.loginUrl = loginUrl;
            this.addCredentialUrl = addCredentialUrl;
            this.editCredentialUrl = editCredentialUrl;
            this.deleteCredentialUrl = deleteCredentialUrl;
            this.listCredentialUrl = listCredentialUrl;
        }
    }

    @Nullable
    private volatile SubscriptionListener info;

    /**
     * Keeps the latest report; null means the account has no vault.
     */
    public void addListener(@Nullable SubscriptionListener info) {
        this.info = info;
    }

    @Nullable
    public SubscriptionListener getInfo() {
        return info;
    }
}
