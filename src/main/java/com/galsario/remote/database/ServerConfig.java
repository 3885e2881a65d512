/*
 * Immutable record of one user's server configuration: a version, a region, an optional name and a
 * ServerUrls bundle of endpoint addresses. ServerUrls is a mutable holder whose private fields
 * carry Gson @SerializedName keys, so Gson can fill it from JSON by key, while its setters return
 * the same instance so callers can build one by chaining. The getters only read the stored
 * strings, so any URL never set and absent from the JSON stays null.
 */
package com.galsario.remote.database;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ServerConfig implements Record {
    @NonNull
    public final String userId;
    @NonNull
    public final String version;
    @NonNull
    public final String region;
    @Nullable
    public final String name;
    @NonNull
    public final ServerUrls apis;

    /**
     * Each argument is assigned as given, with no checks; the ServerUrls object is stored by
     * reference, so later setter calls on that same instance show through this config.
     */
    public ServerConfig(@NonNull String userId, @NonNull String version, @NonNull String region, @Nullable String name, @Nullable ServerUrls apis) {
        this.userId = userId;
        this.version = version;
        this.region = region;
        this.name = name;
        this.apis = apis;
    }

    /**
     * Gson writes these private fields directly by their serialized names; in code they change
     * only through the chaining setters, none of which validate the value.
     */
    public static class ServerUrls {
        // API URLs
        @SerializedName("api")
        private String api;
        @SerializedName("apiPremium")
        private String apiPremium;
        @SerializedName("apiRelay")
        private String apiRelay;
        @SerializedName("apiWebSocket")
        private String apiWebSocket;

        // Website URLs
        @SerializedName("web")
        private String web;
        @SerializedName("webSos")
        private String webSos;

        // Other URLs
        @SerializedName("trackingApi")
        private String trackingApi;
        @SerializedName("trackingCas")
        private String trackingCas;
        @SerializedName("log")
        private String log;

        /**
         * Every setter returns this, so new ServerUrls().setApi(a).setWeb(w) yields one object
         * with api and web set and the other seven URLs still null.
         */
        public ServerUrls setApi(String api) {
            this.api = api;
            return this;
        }

        public ServerUrls setApiPremium(String apiPremium) {
            this.apiPremium = apiPremium;
            return this;
        }

        /**
         * The parameter is named relay but the value lands in apiRelay, the field read back by
         * getApiRelay.
         */
        public ServerUrls setApiRelay(String relay) {
            this.apiRelay = relay;
            return this;
        }

        public ServerUrls setApiWebSocket(String apiWebSocket) {
            this.apiWebSocket = apiWebSocket;
            return this;
        }

        public String getApi() {
            return api;
        }

        public String getLog() {
            return log;
        }

        public String getApiPremium() {
            return apiPremium;
        }

        public String getApiRelay() {
            return apiRelay;
        }

        public String getTrackingApi() {
            return trackingApi;
        }

        public String getTrackingCas() {
            return trackingCas;
        }

        public String getWeb() {
            return web;
        }

        public String getWebSos() {
            return webSos;
        }

        public String getApiWebSocket() {
            return apiWebSocket;
        }

        public ServerUrls setLog(String log) {
            this.log = log;
            return this;
        }

        public ServerUrls setTrackingApi(String trackingApi) {
            this.trackingApi = trackingApi;
            return this;
        }

        public ServerUrls setTrackingCas(String trackingCas) {
            this.trackingCas = trackingCas;
            return this;
        }

        public ServerUrls setWeb(String web) {
            this.web = web;
            return this;
        }

        public ServerUrls setWebSos(String webSos) {
            this.webSos = webSos;
            return this;
        }
    }

}
