package com.galsario.lookup.json;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("certificate")
    private X509Certificate[] certificate;
    @SerializedName("data")
    private Object data;
    @SerializedName("error")
    private Boolean error;
    @SerializedName("http_res")
    private Object httpRes;
    @SerializedName("msg")
    private Object msg;
    @SerializedName("result")
    private Object result;

    public X509Certificate[] getCertificate() {
        return certificate;
    }

    public void setCertificate(X509Certificate[] certificate) {
        this.certificate = certificate;
    }

    public Object getData() {
        return data;
    }

    public Boolean isError() {
        return error;
    }

    public Object getHttpRes() {
        return httpRes;
    }

    public Object getMsg() {
        return msg;
    }

    public Object getResult() {
        return result;
    }

    public static class X509Certificate {
    }
}
