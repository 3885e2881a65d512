/*
 * Models one support session as a serializable object copied from FulongSupportSessionJson, with a
 * derived state that drives display time, index mapping and sorting. fillFromJson does the copying
 * for both fromJson and updateFrom, so a refresh overwrites every mapped field and recomputes the
 * state in the same pass. Channel name is never read from JSON and survives updates. Comment,
 * unsolved events and requesting permission are mapped, so the next update replaces them after
 * their setters run. Four comparators order sessions by name, OS, state and formatted display
 * time.
 */
package com.galsario.remote.servicedesk;

import androidx.annotation.NonNull;

import com.galsario.fulong.json.FulongServiceDeskQuestionNaireJson;
import com.galsario.fulong.json.FulongSupportSessionJson;
import com.galsario.remote.utils.DateTimeUtils;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SupportSession implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes sessions serialized earlier
     * unreadable.
     */
    private static final long serialVersionUID = 0x01l;
    /**
     * State values that computeState derives from status, server id and assignee id; BY_STATE
     * sorts on their numeric order.
     */
    public static final int STATE_OTHER = 0;
    public static final int STATE_IN_PROGRESS = 1;
    public static final int STATE_CLOSED = 2;
    public static final int STATE_EXPIRED = 3;
    public static final int STATE_WAITING = 4;
    public static final int STATE_NOT_STARTED = 5;

    /**
     * Copies each mapped field onto the given bean, overwriting what was there.
     */
    private static void fillFromJson(@NonNull SupportSession bean, FulongSupportSessionJson fromJson) {
        bean.id = fromJson.getId();
        bean.channelId = fromJson.getChannelId();
        bean.kind = fromJson.getKind();
        bean.category = fromJson.getCategory();
        bean.code = fromJson.getCode();
        bean.name = fromJson.getName();
        bean.priority = fromJson.getPriority();
        bean.expiresAt = fromJson.getExpiresAt();
        bean.status = fromJson.getStatus();
        bean.statusSince = fromJson.getStatusSince();
        bean.assigneeId = fromJson.getAssigneeId();
        bean.assigneeEmail = fromJson.getAssigneeEmail();
        bean.assignedAt = fromJson.getAssignedAt();
        bean.assistant1Id = fromJson.getAssistant1Id();
        bean.assistant1Email = fromJson.getAssistant1Email();
        bean.assistant1Mode = fromJson.getAssistant1Mode();
        bean.assistant2Id = fromJson.getAssistant2Id();
        bean.assistant2Email = fromJson.getAssistant2Email();
        bean.assistant2Mode = fromJson.getAssistant2Mode();
        bean.serverName = fromJson.getServerName();
        bean.serverId = fromJson.getServerId();
        bean.serverOs = fromJson.getServerOs();
        bean.associatedAt = fromJson.getAssociatedAt();
        bean.acquiredPermission = fromJson.getAcquiredPermission();
        bean.unattendedUntil = fromJson.getUnattendedUntil();
        bean.requestingPermissionId = fromJson.getRequestingPermissionId();
        bean.comment = fromJson.getComment();
        bean.onlineSince = fromJson.getOnlineSince();
        bean.osLogonNow = fromJson.isOsLogonNow();
        bean.offlineSince = fromJson.getOfflineSince();
        bean.supportPortalLink = fromJson.getSupportPortalLink();
        bean.cardName = fromJson.getCardName();
        bean.createdBy = fromJson.getCreatedBy();
        bean.createdAt = fromJson.getCreatedAt();
        bean.updatedAt = fromJson.getUpdatedAt();
        bean.customerName = fromJson.getCustomerName();
        bean.customerIssue = fromJson.getCustomerIssue();
        // Must follow the status, server id and assignee id assignments above, since computeState
        // reads those fields from the bean.
        bean.state = computeState(bean);
        bean.unsolvedEvents = fromJson.getUnsolvedEvents();
        List<FulongServiceDeskQuestionNaireJson> jsonList = fromJson.getQuestionnaires();
        // Only a non-empty list replaces the questionnaires. A null or empty list leaves the
        // previous list in place on update, and leaves it null on a new bean.
        if (jsonList != null && jsonList.size() > 0) {
            bean.questionnaires = new ArrayList<>();
            for (FulongServiceDeskQuestionNaireJson json : jsonList) {
                Questionnaire questionnaire = new Questionnaire(json.getOrder(), json.getQuestion(), json.getAnswer());
                bean.questionnaires.add(questionnaire);
                // Checked after each add, so at most five are kept: from seven entries, the first
                // five in list order stay.
                if (bean.questionnaires.size() >= 5) {
                    break;
                }
            }
        }
        bean.sourceName = fromJson.getSourceName();
    }

    /**
     * Returns null for null input rather than an empty session.
     */
    public static SupportSession fromJson(FulongSupportSessionJson fromJson) {
        if (null == fromJson) return null;

        final SupportSession bean = new SupportSession();
        fillFromJson(bean, fromJson);
        return bean;
    }

    /**
     * Tests status without regard to case, and closed and expired win regardless of ids. For open,
     * server id 0 means not started, a positive server id with assignee 0 means waiting, and both
     * positive means in progress. For example, status OPEN, server 12 and assignee 0 give
     * STATE_WAITING. A null or unknown status, or open with a negative id, gives STATE_OTHER.
     */
    public static int computeState(@NonNull SupportSession theBean) {
        if ("closed".equalsIgnoreCase(theBean.status)) {
            return STATE_CLOSED;
        }
        if ("expired".equalsIgnoreCase(theBean.status)) {
            return STATE_EXPIRED;
        }
        if ("open".equalsIgnoreCase(theBean.status) && theBean.getServerId() == 0) {
            return STATE_NOT_STARTED;
        }
        if ("open".equalsIgnoreCase(theBean.status) && theBean.getServerId() > 0 && theBean.getAssigneeId() == 0) {
            return STATE_WAITING;
        }
        if ("open".equalsIgnoreCase(theBean.status) && theBean.getServerId() > 0 && theBean.getAssigneeId() > 0) {
            return STATE_IN_PROGRESS;
        }
        return STATE_OTHER;
    }

    /**
     * Source-only marker for fields, methods and parameters; it is dropped at compile time and has
     * no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    public @interface SessionFieldMarker {}

    private String assigneeEmail;
    private String assignedAt;
    private int assistant1Id;
    private String assistant1Email;
    private int assistant1Mode;
    private int assistant2Id;

    private String assistant2Email;
    private int assistant2Mode;
    private String associatedAt;
    private int acquiredPermission;
    private String unattendedUntil;
    private int requestingPermissionId;
    private String comment;
    private int assigneeId;
    private boolean osLogonNow;
    private String offlineSince;
    private String supportPortalLink;
    private int category;
    private String cardName;
    private String code;
    private String createdAt;
    private String createdBy;
    private String customerIssue;
    private String customerName;
    private String expiresAt;
    private int id;
    private String kind;
    private String name;
    private String onlineSince;
    private int priority;
    private int serverId;
    private String serverName;
    private int serverOs;
    private int channelId;
    private String channelName;

    private long unsolvedEvents;
    /**
     * Null when the JSON had no questionnaires at the first fill; otherwise it holds at most five
     * entries.
     */
    private List<Questionnaire> questionnaires;
    private String sourceName;
    private String status;
    private String statusSince;
    private String updatedAt;
    /**
     * Derived and set only in fillFromJson through computeState; there is no setter.
     */
    private int state;

    public String getAssignedAt() {
        return assignedAt;
    }

    public boolean isOnline() {
        // Needs both a nonzero server id and an online-since value; a session with server id 0 is
        // offline whatever onlineSince holds.
        return this.serverId != 0 && onlineSince != null;
    }

    public String getAssigneeEmail() {
        return assigneeEmail;
    }

    public boolean isOsLogonNow() {
        return osLogonNow;
    }

    public String getName() {
        return name;
    }

    public int getAssigneeId() {
        return assigneeId;
    }

    public String getAssistant1Email() {
        return assistant1Email;
    }

    public int getAssistant1Id() {
        return assistant1Id;
    }

    public int getAssistant1Mode() {
        return assistant1Mode;
    }

    public String getAssistant2Email() {
        return assistant2Email;
    }

    public int getAssistant2Id() {
        return assistant2Id;
    }

    public int getAssistant2Mode() {
        return assistant2Mode;
    }

    public boolean isMember(int userId) {
        return userId == assigneeId || userId == assistant1Id ||
                userId == assistant2Id;
    }

    /**
     * Overwrites this object's mapped fields from the JSON, including any comment, unsolved-event
     * count or requesting permission set locally. The argument must be non-null, because no null
     * check comes before fillFromJson.
     */
    public void updateFrom(FulongSupportSessionJson fromJson) {
        fillFromJson(this, fromJson);
    }

    /**
     * Holds only until the next updateFrom, which copies unsolvedEvents from the JSON again.
     */
    public void setUnsolvedEvents(long newUnsolvedEvent) {
        this.unsolvedEvents = newUnsolvedEvent;
    }

    public String getAssociatedAt() {
        return associatedAt;
    }

    /**
     * Also overwritten by the next updateFrom.
     */
    public void setRequestingPermissionId(final int newRequestingPermissionId) {
        this.requestingPermissionId = newRequestingPermissionId;
    }

    public String getCardName() {
        return cardName;
    }

    public int getCategory() {
        return category;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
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

    public int getState() {
        return state;
    }

    /**
     * Chooses the timestamp tied to the current state: association time while waiting, assignment
     * time in progress, and status time once closed or expired. Not started and any other state
     * use creation time. DateTimeUtils.utcToLocal then converts the chosen value.
     */
    public String getDisplayTime() {
        final String baseTime;
        switch (state) {
            case STATE_WAITING:
                baseTime = getAssociatedAt();
                break;

            case STATE_IN_PROGRESS:
                baseTime = getAssignedAt();
                break;

            case STATE_CLOSED:
            case STATE_EXPIRED:
                baseTime = getStatusSince();
                break;

            case STATE_NOT_STARTED:
            default:
                baseTime = getCreatedAt();
                break;
        }
        return DateTimeUtils.utcToLocal(baseTime);
    }

    public String getFormattedExpiresAt() {
        return DateTimeUtils.utcToLocal(expiresAt);
    }

    /**
     * OS codes 1 to 4 map to themselves, and every other code, including 0, maps to 0.
     */
    public int getOsIndex() {
        int index;
        switch (getServerOs()) {
            case 1:
                index = 1;
                break;

            case 2:
                index = 2;
                break;

            case 3:
                index = 3;
                break;

            case 4:
                index = 4;
                break;

            default:
                index = 0;
                break;
        }
        return index;
    }

    /**
     * Gives a display order that differs from the state constants: in progress 0, waiting 1, not
     * started 2, expired 3, closed 4 and STATE_OTHER -1. Case 3 is the value of STATE_EXPIRED.
     */
    public int getStateIndex() {
        int index;
        switch (getState()) {
            case STATE_IN_PROGRESS:
                index = 0;
                break;

            case STATE_WAITING:
                index = 1;
                break;

            case STATE_NOT_STARTED:
                index = 2;
                break;

            case 3:
                index = 3;
                break;

            case STATE_CLOSED:
                index = 4;
                break;

            default:
                index = -1;
                break;
        }
        return index;
    }

    public int getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public String getOfflineSince() {
        return offlineSince;
    }

    public String getOnlineSince() {
        return onlineSince;
    }

    public int getPriority() {
        return priority;
    }

    public int getRequestingPermissionId() {
        return requestingPermissionId;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public int getServerOs() {
        return serverOs;
    }

    public List<Questionnaire> getQuestionnaires() {
        return questionnaires;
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

    public long getUnsolvedEvents() {
        return unsolvedEvents;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * fillFromJson does not set the channel name, so a value set here survives updateFrom.
     */
    public void setChannelName(String newChannelName) {
        this.channelName = newChannelName;
    }

    /**
     * The JSON comment replaces this on the next updateFrom.
     */
    public void setComment(String newComment) {
        this.comment = newComment;
    }

    public boolean isCategory38() {
        return this.category == 38;
    }

    public boolean isCategory40() {
        return this.category == 40;
    }

    public boolean isCategory43() {
        return this.category == 43;
    }

    public int getAcquiredPermission() {
        return acquiredPermission;
    }

    /**
     * Returns true when either timestamp is missing. Otherwise it compares the strings
     * lexicographically, which matches time order only when both share one fixed-width format.
     */
    public boolean isUpdatedAtOrAfter(String criteriaUpdatedAt) {
        return this.updatedAt == null || criteriaUpdatedAt == null ||
                this.updatedAt.compareTo(criteriaUpdatedAt) >= 0;
    }

    /**
     * Orders by the natural, case-sensitive string order of names.
     */
    public static final Comparator<SupportSession> BY_NAME = new Comparator<SupportSession>() {
        public int compare(SupportSession one, SupportSession other) {
            return one.name.compareTo(other.name);
        }
    };

    /**
     * Sorts ascending by raw OS code; subtraction is exact for these small code values.
     */
    public static final Comparator<SupportSession> BY_SERVER_OS = new Comparator<SupportSession>() {
        public int compare(SupportSession one, SupportSession other) {
            return one.getServerOs() - other.getServerOs();
        }
    };

    /**
     * Sorts ascending by state constant, so other sessions come first and not-started ones last;
     * this is not the getStateIndex order.
     */
    public static final Comparator<SupportSession> BY_STATE = new Comparator<SupportSession>() {
        public int compare(SupportSession one, SupportSession other) {
            return one.state - other.state;
        }
    };

    /**
     * Compares the local display-time strings, recomputing both through getDisplayTime on every
     * comparison.
     */
    public static final Comparator<SupportSession> BY_DISPLAY_TEXT = new Comparator<SupportSession>() {
        public int compare(SupportSession one, SupportSession other) {
            return one.getDisplayTime().compareTo(other.getDisplayTime());
        }
    };
}
