/*
 * Holds one support session as the service sends it, as an element of the support_sessions list in
 * FulongSSListJson. It carries who works the session (an assignee and up to two assistants), the
 * customer and server it concerns, its status and permissions, its timestamps and any
 * questionnaire answers. Every field is boxed or a reference, so a key the reply omits stays null,
 * which keeps "not sent" apart from 0 or false. Timestamps are left as the service's strings and
 * never parsed here.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongSupportSessionJson {
    /**
     * The permission held now is a number, while the one being requested is given by
     * requestingPermissionId; either can be null on its own.
     */
    @SerializedName("acquired_permission")
    private Integer acquiredPermission;
    @SerializedName("assigned_at")
    private String assignedAt;
    @SerializedName("assignee_email")
    private String assigneeEmail;
    @SerializedName("assignee_id")
    private Integer assigneeId;
    /**
     * The two assistant slots are flat parallel fields rather than a list: each has its own email,
     * id and mode, and a slot the reply omits leaves its three fields null.
     */
    @SerializedName("assistant1_email")
    private String assistant1Email;
    @SerializedName("assistant1_id")
    private Integer assistant1Id;
    @SerializedName("assistant1_mode")
    private Integer assistant1Mode;
    @SerializedName("assistant2_email")
    private String assistant2Email;
    @SerializedName("assistant2_id")
    private Integer assistant2Id;
    @SerializedName("assistant2_mode")
    private Integer assistant2Mode;
    @SerializedName("associated_at")
    private String associatedAt;
    @SerializedName("card_name")
    private String cardName;
    @SerializedName("category")
    private Integer category;
    @SerializedName("channel_id")
    private Integer channelId;
    @SerializedName("code")
    private String code;
    @SerializedName("comment")
    private String comment;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("created_by")
    private String createdBy;
    @SerializedName("customer_issue")
    private String customerIssue;
    @SerializedName("customer_name")
    private String customerName;
    @SerializedName("expires_at")
    private String expiresAt;
    /**
     * The session's own id; serverId and channelId are separate numbers sent for the related
     * server and channel.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("kind")
    private String kind;
    @SerializedName("name")
    private String name;
    @SerializedName("offline_since")
    private String offlineSince;
    @SerializedName("online_since")
    private String onlineSince;
    @SerializedName("os_logon_now")
    private Boolean osLogonNow;
    @SerializedName("priority")
    private Integer priority;
    /**
     * Each element keeps its own order number; the list itself stays in the order the JSON array
     * had.
     */
    @SerializedName("questionnaires")
    private List<FulongServiceDeskQuestionNaireJson> questionnaires;
    @SerializedName("requesting_permission_id")
    private Integer requestingPermissionId;
    @SerializedName("server_id")
    private Integer serverId;
    @SerializedName("server_name")
    private String serverName;
    /**
     * The operating system arrives as an integer code while the server name is text; this class
     * does not map the code to a name.
     */
    @SerializedName("server_os")
    private Integer serverOs;
    @SerializedName("source_name")
    private String sourceName;
    @SerializedName("status")
    private String status;
    @SerializedName("status_since")
    private String statusSince;
    /**
     * A link kept as a plain string; nothing here checks or parses it.
     */
    @SerializedName("support_portal_link")
    private String supportPortalLink;
    @SerializedName("unattended_until")
    private String unattendedUntil;
    /**
     * Read as Long, so counts beyond Integer.MAX_VALUE (2147483647) still fit.
     */
    @SerializedName("unsolved_events")
    private Long unsolvedEvents;
    @SerializedName("updated_at")
    private String updatedAt;

    public Integer getAcquiredPermission() {
        return acquiredPermission;
    }

    public String getAssignedAt() {
        return assignedAt;
    }

    public String getAssigneeEmail() {
        return assigneeEmail;
    }

    public Integer getAssigneeId() {
        return assigneeId;
    }

    public String getAssistant1Email() {
        return assistant1Email;
    }

    public Integer getAssistant1Id() {
        return assistant1Id;
    }

    public Integer getAssistant1Mode() {
        return assistant1Mode;
    }

    public String getAssistant2Email() {
        return assistant2Email;
    }

    public Integer getAssistant2Id() {
        return assistant2Id;
    }

    public Integer getAssistant2Mode() {
        return assistant2Mode;
    }

    public String getAssociatedAt() {
        return associatedAt;
    }

    public String getCardName() {
        return cardName;
    }

    public Integer getCategory() {
        return category;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public String getCode() {
        return code;
    }

    public String getComment() {
        return comment;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCustomerIssue() {
        return customerIssue;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getExpiresAt() {
        return expiresAt;
    }

    public Integer getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    public String getOfflineSince() {
        return offlineSince;
    }

    public String getOnlineSince() {
        return onlineSince;
    }

    /**
     * Named like a boolean test but returns Boolean, so if (s.isOsLogonNow()) throws
     * NullPointerException when the key was absent; Boolean.TRUE.equals(s.isOsLogonNow()) treats
     * null as false.
     */
    public Boolean isOsLogonNow() {
        return osLogonNow;
    }

    public Integer getPriority() {
        return priority;
    }

    /**
     * Returns the parsed list itself, so changes a caller makes to it show up in this object.
     */
    public List<FulongServiceDeskQuestionNaireJson> getQuestionnaires() {
        return questionnaires;
    }

    public Integer getRequestingPermissionId() {
        return requestingPermissionId;
    }

    public Integer getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public Integer getServerOs() {
        return serverOs;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusSince() {
        return statusSince;
    }

    public String getSupportPortalLink() {
        return supportPortalLink;
    }

    public String getUnattendedUntil() {
        return unattendedUntil;
    }

    public Long getUnsolvedEvents() {
        return unsolvedEvents;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
