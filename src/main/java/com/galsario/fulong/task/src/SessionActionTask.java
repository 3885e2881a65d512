/*
 * Performs one action on a support session, such as close, hold, take or transfer, chosen when the
 * task is made. Each static factory fixes a kind string. For assist, comment and transfer, the
 * factory also stores the extra data through a matching private constructor that chains to the
 * base one. On the id-0 call handleResponse switches on kind to pick the
 * SupportSessionActionRequest factory, passes session id and index as decimal strings, and submits
 * the request as step 1. A received step-1 response with API_OK is cast to FulongActionSSJson and
 * kept for getActionResult.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.SupportSessionActionRequest;
import com.galsario.fulong.json.FulongActionSSJson;
import com.galsario.fulong.json.FulongAssistantJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class SessionActionTask extends FulongTask {
    private FulongActionSSJson actionResult;
    /**
     * Selects the branch in handleResponse, which matches nine strings: the ones the factories
     * pass. Because every constructor is private, no other value can be set from outside.
     */
    private final String kind;

    /**
     * Set only by the transfer constructor, together with transferGroup; null for every other
     * kind.
     */
    private String transferTarget;
    private final int sessionId;
    private final int sessionIndex;
    /**
     * Set only through newComment; null otherwise.
     */
    private String comment;
    private String transferGroup;
    /**
     * Set only through newAssist; null otherwise.
     */
    private FulongAssistantJson assistant;

    /**
     * Base constructor. The three overloads below call it first and then set their extra field.
     */
    private SessionActionTask(FulongConfig config, String kind, int sessionId, int sessionIndex) {
        super(config);

        this.kind = kind;
        this.sessionId = sessionId;
        this.sessionIndex = sessionIndex;
    }

    public static SessionActionTask newAssist(FulongConfig config, int sessionId, int sessionIndex, FulongAssistantJson assistant) {
        // Resolves to the FulongAssistantJson overload; the assistant is not checked for null.
        return new SessionActionTask(config, "assist", sessionId, sessionIndex,assistant);
    }

    public static SessionActionTask newClose(FulongConfig config, int sessionId, int sessionIndex) {
        return new SessionActionTask(config, "close", sessionId, sessionIndex);
    }

    public static SessionActionTask newComment(FulongConfig config, int sessionId, int sessionIndex, String comment) {
        // comment is one String, so this call resolves to the one-String overload and not to the
        // transfer overload, which takes two.
        return new SessionActionTask(config, "comment", sessionId, sessionIndex,comment);
    }

    public static SessionActionTask newDelete(FulongConfig config, int sessionId, int sessionIndex) {
        return new SessionActionTask(config, "delete", sessionId, sessionIndex);
    }

    public static SessionActionTask newHold(FulongConfig config, int sessionId, int sessionIndex) {
        return new SessionActionTask(config, "hold", sessionId, sessionIndex);
    }

    public static SessionActionTask newRelease(FulongConfig config, int sessionId, int sessionIndex) {
        return new SessionActionTask(config, "release", sessionId, sessionIndex);
    }

    public static SessionActionTask newTake(FulongConfig config, int sessionId, int sessionIndex) {
        return new SessionActionTask(config, "take", sessionId, sessionIndex);
    }

    public static SessionActionTask newTransfer(FulongConfig config, int sessionId, int sessionIndex, String userId, String groupId) {
        // userId becomes transferTarget and groupId becomes transferGroup. These are the two
        // values later handed to SupportSessionActionRequest.transfer.
        return new SessionActionTask(config, "transfer", sessionId, sessionIndex,userId,groupId);
    }

    public static SessionActionTask newUnhold(FulongConfig config, int sessionId, int sessionIndex) {
        return new SessionActionTask(config, "unhold", sessionId, sessionIndex);
    }

    public FulongActionSSJson getActionResult() {
        return actionResult;
    }

    @Override
    protected boolean handleResponse(int id, ApiRequest req, int status, FulongResponse resp) {
        switch (id) {
            case 0: {
                // Declared final without a value. Every case either assigns it or throws, as
                // Java's definite-assignment rule requires before it is read below.
                final SupportSessionActionRequest actionRequest;
                switch (kind) {
                    case "assist":
                        actionRequest = SupportSessionActionRequest
                                .assist(getClient(), String.valueOf(sessionId), String.valueOf(sessionIndex),assistant);
                        break;
                    case "close":
                        actionRequest = SupportSessionActionRequest
                                .close(getClient(), String.valueOf(sessionId), String.valueOf(sessionIndex));
                        break;
                    case "comment":
                        actionRequest = SupportSessionActionRequest
                                .comment(getClient(), String.valueOf(sessionId), String.valueOf(sessionIndex),comment);
                        break;
                    case "delete":
                        actionRequest = SupportSessionActionRequest
                                .delete(getClient(), String.valueOf(sessionId), String.valueOf(sessionIndex));
                        break;
                    case "hold":
                        actionRequest = SupportSessionActionRequest
                                .hold(getClient(), String.valueOf(sessionId), String.valueOf(sessionIndex));
                        break;
                    case "release":
                        actionRequest = SupportSessionActionRequest
                                .release(getClient(), String.valueOf(sessionId), String.valueOf(sessionIndex));
                        break;
                    case "take":
                        actionRequest = SupportSessionActionRequest
                                .take(getClient(), String.valueOf(sessionId), String.valueOf(sessionIndex));
                        break;
                    case "transfer":
                        actionRequest = SupportSessionActionRequest.transfer(getClient(), String.valueOf(sessionId), String.valueOf(sessionIndex), transferTarget, transferGroup);
                        break;
                    case "unhold":
                        actionRequest = SupportSessionActionRequest
                                .unhold(getClient(), String.valueOf(sessionId), String.valueOf(sessionIndex));
                        break;
                    default:
                        // Reached only if kind matches no case. Each factory passes a matched
                        // string, so only a kind added to a factory without a case here would land
                        // in this branch.
                        throw new IllegalArgumentException("unsupported kind:" + kind);
                }

                submitRequest(1, actionRequest);
            } break;

            // The response is kept only on API_OK; other codes leave actionResult null on a first
            // run.
            case 1: {
                if (status == STATUS_RECEIVED) {
                    switch (resp.getResultCode()) {
                        case API_OK: {
                            actionResult = (FulongActionSSJson) resp.getData();
                        } break;
                    }
                }
            } break;
        }

        return super.handleResponse(id, req, status, resp);
    }

    private SessionActionTask(FulongConfig config, String kind, int sessionId, int sessionIndex,String comment) {
        this(config, kind, sessionId, sessionIndex);
        this.comment = comment;
    }

    /**
     * Assist overload. It chains to the base constructor first, so kind and the ids are set before
     * assistant.
     */
    private SessionActionTask(FulongConfig config, String kind, int sessionId, int sessionIndex,FulongAssistantJson assistant) {
        this(config, kind, sessionId, sessionIndex);
        this.assistant = assistant;
    }

    private SessionActionTask(FulongConfig config, String kind, int sessionId, int sessionIndex,String transferTarget, String transferGroup) {
        this(config, kind, sessionId, sessionIndex);
        this.transferTarget = transferTarget;
        this.transferGroup = transferGroup;
    }
}
