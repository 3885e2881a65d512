package com.galsario.fulong.json;

import com.galsario.fulong.xml.FulongInfoXML;
import com.google.gson.annotations.SerializedName;

/**
 * A notice for the user: from the sign-in reply's "notifications", or built from the status
 * page's crisis info.
 */
public class FulongNotificationJson {
    @SerializedName("id")
    private int id;
    @SerializedName("kind")
    private String kind;
    @SerializedName("severity")
    private String severity;
    @SerializedName("text")
    private String text;
    @SerializedName("link")
    private String link;
    @SerializedName("until")
    private String until;

    public FulongNotificationJson() {
    }

    /**
     * The crisis info's number becomes the id (0 when it is not a number).
     */
    public FulongNotificationJson(FulongInfoXML info) {
        try {
            this.id = Integer.parseInt(info.getNo());
        } catch (NumberFormatException e) {
            this.id = 0;
        }
        this.kind = info.getKind();
        this.severity = info.getSeverity();
        this.text = info.getText();
        this.link = info.getLink();
        this.until = info.getUntil();
    }

    public int getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public String getSeverity() {
        return severity;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }

    public String getUntil() {
        return until;
    }
}
