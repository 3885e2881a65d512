/*
 * Mirrors the integration object held by FulongFeaturesJson: a vault entry with a since string, an
 * integer status and a set of web URLs for credential actions and login. Gson fills all three
 * nesting levels, and each level exposes getters only.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongIntegrationJson {
    /**
     * A missing vault key leaves this null, so getVault().getStatus() needs a null check first.
     */
    @SerializedName("vault")
    private GalsarioVault vault;

    public GalsarioVault getVault() {
        return vault;
    }

    public static class GalsarioVault {
        /**
         * since is stored as the raw string from the service, with no date parsing.
         */
        @SerializedName("since")
        private String since;
        @SerializedName("status")
        private Integer status;
        /**
         * Holds five URL strings, one per credential action plus login. They are returned as
         * received, with no validation or joining to a base address.
         */
        @SerializedName("web_urls")
        private WebUrls webUrls;

        public String getSince() {
            return since;
        }

        public Integer getStatus() {
            return status;
        }

        public WebUrls getWebUrls() {
            return webUrls;
        }

        public static class WebUrls {
            @SerializedName("add_credential")
            private String addCredential;
            @SerializedName("delete_credential")
            private String deleteCredential;
            @SerializedName("edit_credential")
            private String editCredential;
            @SerializedName("list_credential")
            private String listCredential;
            @SerializedName("login")
            private String login;

            public String getAddCredential() {
                return addCredential;
            }

            public String getDeleteCredential() {
                return deleteCredential;
            }

            public String getEditCredential() {
                return editCredential;
            }

            public String getListCredential() {
                return listCredential;
            }

            public String getLogin() {
                return login;
            }
        }
    }
}
