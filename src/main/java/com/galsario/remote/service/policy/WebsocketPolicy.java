/*
 * Holds websocket settings: an API gateway string, a ping-pong string and a list of subscribable
 * names. copyFrom overwrites all three, and the with* setters chain by returning this. equals and
 * hashCode cover all three.
 */
package com.galsario.remote.service.policy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.galsario.remote.utils.ObjectUtils;

import java.util.List;

public class WebsocketPolicy implements Cloneable {
    @SerializedName("api_gateway")
    public String apiGateway;
    @SerializedName("ping_pong")
    public String pingPong;
    @SerializedName("subscribable")
    public List<String> subscribable;

    /**
     * The subscribable list is assigned by reference, not copied. Both policies then hold the same
     * list, and changes to it show in both.
     */
    public void copyFrom(@Nullable WebsocketPolicy policy) {
        if (policy == null) {
            return;
        }

        apiGateway = policy.apiGateway;
        pingPong = policy.pingPong;
        subscribable = policy.subscribable;
    }

    public WebsocketPolicy withApiGateway(String v) {
        this.apiGateway = v;
        return this;
    }

    public WebsocketPolicy withPingPong(String v) {
        this.pingPong = v;
        return this;
    }

    /**
     * Shallow: the clone shares the subscribable list with the original.
     */
    @NonNull
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public WebsocketPolicy withSubscribable(List<String> v) {
        this.subscribable = v;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WebsocketPolicy that = (WebsocketPolicy) o;
        return ObjectUtils.isEqual(apiGateway, that.apiGateway) && ObjectUtils.isEqual(pingPong, that.pingPong) && ObjectUtils.isEqual(subscribable, that.subscribable);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(apiGateway, pingPong, subscribable);
    }
}
