/*
 * Reads the notes of one session, addressed by team, support session and session id in the path,
 * and maps the reply to FulongSSSessionNoteJson; SessionNoteUpdateApi writes to this same path
 * with PUT.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.json.FulongSSSessionNoteJson;

import java.lang.reflect.Type;
import java.util.Locale;

public class SessionNotesApi extends ApiRequest {
    @Override
    public int getApiCode() {
        return 105;
    }

    @Override
    public Type getResponseType() {
        return FulongSSSessionNoteJson.class;
    }

    @Override
    public String getApiName() {
        return "ss_session_note";
    }

    public SessionNotesApi(FulongConfig client, String teamId, String supportSessionId, String sessionId) {
        super(client);
        // For ids "1", "2" and "3" the suffix is
        // "teams/1/service_desk/support_sessions/2/sessions/3/notes".
        setPathSuffix(String.format(Locale.getDefault(),
                "teams/%s/service_desk/support_sessions/%s/sessions/%s/notes",
                teamId,
                supportSessionId,
                sessionId
        ));
    }
}
