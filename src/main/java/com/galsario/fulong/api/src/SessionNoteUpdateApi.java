/*
 * Replaces a session's notes with a PUT to the same notes path SessionNotesApi reads from, sending
 * subject and notes as form parameters. No response type is declared, so the base request's
 * default applies.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;

import java.util.Locale;

public class SessionNoteUpdateApi extends ApiRequest {
    @Override
    public int getApiCode() {
        return 106;
    }

    @Override
    public String getApiName() {
        return "ss_session_note_update";
    }

    @Override
    public HttpRequest.HttpMethod getHttpMethod() {
        return HttpRequest.HttpMethod.PUT;
    }

    public SessionNoteUpdateApi(FulongConfig client, String teamId, String supportSessionId, String sessionId,
                                String subject, String notes) {
        super(client);
        // The three ids are inserted as given, in team, support session, session order.
        setPathSuffix(String.format(Locale.getDefault(),
                "teams/%s/service_desk/support_sessions/%s/sessions/%s/notes",
                teamId,
                supportSessionId,
                sessionId
        ));
        addFormParam("subject", subject);
        addFormParam("notes", notes);
    }
}
