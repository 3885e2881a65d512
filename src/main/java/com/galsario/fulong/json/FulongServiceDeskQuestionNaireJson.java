package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongServiceDeskQuestionNaireJson {
    @SerializedName("answer")
    private String answer;
    @SerializedName("order")
    private Long order;
    @SerializedName("question")
    private String question;

    public String getAnswer() {
        return answer;
    }

    public Long getOrder() {
        return order;
    }

    public String getQuestion() {
        return question;
    }
}
