package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongCallingCardListJson {
    @SerializedName("cards")
    private List<FulongCallingCardJson> cards;

    public List<FulongCallingCardJson> getCards() {
        return cards;
    }
}
