package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongTagsJson {

    public static class FulongTagJson {
        @SerializedName("id")
        private Integer id;
        @SerializedName("name")
        private String name;
        @SerializedName("conn_pool")
        private Integer connPool;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Integer getConnPool() {
            return connPool;
        }
    }
}
