/*
 * Builds the PUT requests that act on a support session, such as take, hold, close, transfer,
 * assist or comment. The private constructor records the action kind, sets the session's "action"
 * path and sends the kind as a form field. Each static factory picks a kind and adds any extra
 * fields. getCode and getApiName both switch on the stored kind, so the kind chosen at creation
 * decides how the request is identified.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.FulongApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;
import com.galsario.fulong.json.FulongActionSSJson;
import com.galsario.fulong.json.FulongAssistantJson;

import java.lang.reflect.Type;
import java.util.Locale;

public class SupportSessionActionRequest extends FulongApiRequest {
    /**
     * Action kind strings: each is sent verbatim as the "kind" form value and is also the switch
     * key in getCode and getApiName.
     */
    public static final String TAKE_KIND = "take";
    public static final String RELEASE_KIND = "release";
    public static final String HOLD_KIND = "hold";

    public static final String UNHOLD_KIND = "unhold";
    public static final String CLOSE_KIND = "close";

    public static final String DELETE_KIND = "delete";

    public static final String TRANSFER_KIND = "transfer";

    public static final String ASSIST_KIND = "assist";

    public static final String COMMENT_KIND = "comment";
    public static final String UPDATE_KIND = "update";
    public static final String CREATE_KIND = "create";

    /**
     * This field is final and set only by the private constructor, so it cannot change after
     * creation. Only the factories call that constructor, so every instance holds one of the nine
     * kinds both switches handle.
     */
    private final String kind;

    @Override
    public int getCode() {
        // A kind with no case reaches default and throws IllegalArgumentException instead of
        // returning a code.
        switch (kind) {
            case TAKE_KIND:
                return 92;
            case RELEASE_KIND:
                return 93;
            case HOLD_KIND:
                return 94;
            case UNHOLD_KIND:
                return 95;
            case CLOSE_KIND:
                return 96;
            case DELETE_KIND:
                return 97;
            case TRANSFER_KIND:
                return 98;
            case ASSIST_KIND:
                return 99;
            case COMMENT_KIND:
                return 100;
            default:
                throw new IllegalArgumentException("unsupported kind:" + kind);
        }
    }

    @Override
    public Type getResponseType() {
        return FulongActionSSJson.class;
    }

    @Override
    public String getApiName() {
        switch (kind) {
            case TAKE_KIND:
                return "take_ss";
            case RELEASE_KIND:
                return "release_ss";
            case HOLD_KIND:
                return "hold_ss";
            case UNHOLD_KIND:
                return "unhold_ss";
            case CLOSE_KIND:
                return "close_ss";
            case DELETE_KIND:
                return "delete_ss";
            case TRANSFER_KIND:
                return "transfer_ss";
            case ASSIST_KIND:
                // The assist kind maps to "assign_assistant" rather than following the "<kind>_ss"
                // pattern of the other cases.
                return "assign_assistant";
            case COMMENT_KIND:
                return "comment_ss";
            default:
                throw new IllegalArgumentException("unsupported kind:" + kind);
        }
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.PUT;
    }

    private SupportSessionActionRequest(FulongConfig config, String kind, String teamCode, String supportSessionId) {
        super(config);
        this.kind = kind;
        // For teamCode "t1" and supportSessionId "42" the suffix is
        // "teams/t1/service_desk/support_sessions/42/action"; all kinds share this path and differ
        // only in their form fields.
        setPathSuffix(String.format(Locale.getDefault(), "teams/%s/service_desk/support_sessions/%s/action", teamCode, supportSessionId));
        // Adding the kind here, rather than in each factory, means every request carries it
        // whichever factory made it.
        addFormParam("kind", kind);
    }

    public static SupportSessionActionRequest comment(FulongConfig config, String teamCode, String supportSessionId, String comment) {
        SupportSessionActionRequest request = new SupportSessionActionRequest(config, COMMENT_KIND, teamCode, supportSessionId);
        // The comment text is added without a null or empty check.
        request.addFormParam("comment", comment);
        return request;
    }

    public static SupportSessionActionRequest transfer(FulongConfig config, String teamCode, String supportSessionId, String channelId, String assigneeId) {
        SupportSessionActionRequest request = new SupportSessionActionRequest(config, TRANSFER_KIND, teamCode, supportSessionId);
        // Both channel_id and assignee_id are always added, even when either is null.
        request.addFormParam("channel_id", channelId);
        request.addFormParam("assignee_id", assigneeId);
        return request;
    }

    public static SupportSessionActionRequest assist(FulongConfig config, String teamCode, String supportSessionId, FulongAssistantJson json) {
        SupportSessionActionRequest request = new SupportSessionActionRequest(config, ASSIST_KIND, teamCode, supportSessionId);
        // A null json gives an assist request carrying only "kind". Otherwise each of the four
        // fields is sent only when non-null, so id1 = 3 and mode1 = 1 with the rest null yields
        // just assistant_1_id=3 and assistant_1_mode=1.
        if (json != null) {
            if (json.id1 != null) {
                request.addFormParam("assistant_1_id", String.valueOf(json.id1));
            }
            if (json.mode1 != null) {
                request.addFormParam("assistant_1_mode", String.valueOf(json.mode1));
            }
            if (json.id2 != null) {
                request.addFormParam("assistant_2_id", String.valueOf(json.id2));
            }
            if (json.mode2 != null) {
                request.addFormParam("assistant_2_mode", String.valueOf(json.mode2));
            }
        }
        return request;
    }

    public static SupportSessionActionRequest delete(FulongConfig config, String teamCode, String supportSessionId) {
        // The simple actions need no fields beyond kind, so these factories only pick the kind.
        return new SupportSessionActionRequest(config, DELETE_KIND, teamCode, supportSessionId);
    }

    public static SupportSessionActionRequest close(FulongConfig config, String teamCode, String supportSessionId) {
        return new SupportSessionActionRequest(config, CLOSE_KIND, teamCode, supportSessionId);
    }

    public static SupportSessionActionRequest unhold(FulongConfig config, String teamCode, String supportSessionId) {
        return new SupportSessionActionRequest(config, UNHOLD_KIND, teamCode, supportSessionId);
    }

    public static SupportSessionActionRequest hold(FulongConfig config, String teamCode, String supportSessionId) {
        return new SupportSessionActionRequest(config, HOLD_KIND, teamCode, supportSessionId);
    }

    public static SupportSessionActionRequest release(FulongConfig config, String teamCode, String supportSessionId) {
        return new SupportSessionActionRequest(config, RELEASE_KIND, teamCode, supportSessionId);
    }

    public static SupportSessionActionRequest take(FulongConfig config, String teamCode, String supportSessionId) {
        return new SupportSessionActionRequest(config, TAKE_KIND, teamCode, supportSessionId);
    }

}
