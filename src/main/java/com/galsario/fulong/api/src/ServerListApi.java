/*
 * Lists servers through a builder: ServerListBuilder collects the options, build() hands itself to
 * the private constructor, which copies them, checks simpleMode and turns them into query
 * parameters on the "servers" request. The reply is read as FulongServersJson.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.json.FulongServersJson;
import app.util.UrlUtils;

import java.lang.reflect.Type;

public class ServerListApi extends ApiRequest {
    /**
     * Fields stay at Java defaults until set: shareMode 0, the others null; each setter returns
     * the builder for chaining.
     */
    public static class ServerListBuilder {
        private FulongConfig client;
        private String group;
        private Integer category;
        private int shareMode;
        private Integer simpleMode;

        public ServerListBuilder(FulongConfig client) {
            this.client = client;
        }

        /**
         * Throws IllegalArgumentException when setSimpleMode was never called or was given null.
         */
        public ServerListApi build() {
            return new ServerListApi(this);
        }

        public ServerListBuilder setCategory(Integer category) {
            this.category = category;
            return this;
        }

        public ServerListBuilder setGroup(String group) {
            this.group = group;
            return this;
        }

        public ServerListBuilder setShareMode(int shareMode) {
            this.shareMode = shareMode;
            return this;
        }

        public ServerListBuilder setSimpleMode(Integer simpleMode) {
            this.simpleMode = simpleMode;
            return this;
        }
    }

    @Override
    public int getApiCode() {
        return 7;
    }

    @Override
    public Type getResponseType() {
        return FulongServersJson.class;
    }

    @Override
    public String getApiName() {
        return "srs_list";
    }

    private int shareMode;
    private Integer simpleMode;
    private String group;
    private Integer category;

    private ServerListApi(ServerListBuilder builder) {
        super(builder.client);

       setPathSuffix("servers");

       this.shareMode = builder.shareMode;
       this.simpleMode = builder.simpleMode;
       // simpleMode is the one required option; shareMode is a primitive and so always has a
       // value.
       if (this.simpleMode == null) {
           throw new IllegalArgumentException("Client version should not be NULL");
       }
       this.group = builder.group;
       this.category = builder.category;

        addQueryParam("dev_uuid",builder.client.getDeviceUuid());
        // With shareMode 2 and simpleMode 1 this adds share_mode "2" and simple_mode "1"; dev_uuid
        // always comes from the builder's client.
        addQueryParam("share_mode", String.valueOf(this.shareMode));
        addQueryParam("simple_mode", String.valueOf(this.simpleMode));
        // group is added only when UrlUtils.isEmpty reports it non-empty.
        if (!UrlUtils.isEmpty(this.group)) {
            addQueryParam("group", this.group);
        } 
        // category is sent only when it was set.
        if (this.category != null) {
            addQueryParam("category", String.valueOf(this.category));
        }
    }

}
