/*
 * Fetches file logs for one session within a team's support session, read as
 * FulongSSSessionFileJson. Unlike ServerListBuilder, SessionFileLogsBuilder creates the request up
 * front and each setter adds its query parameter straight onto it, so build() just returns that
 * same object.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.json.FulongSSSessionFileJson;

import java.lang.reflect.Type;
import java.util.Locale;

public class SessionFileLogsApi extends ApiRequest {
    public static class SessionFileLogsBuilder {
        /**
         * Created in the builder's constructor; setters called after build() still change the
         * returned request.
         */
        private SessionFileLogsApi request;

        public SessionFileLogsBuilder(FulongConfig client, int teamId, int supportSessionId, int sessionId) {
            this.request = new SessionFileLogsApi(client, teamId, supportSessionId, sessionId);
        }

        public SessionFileLogsApi build() {
            return this.request;
        }

        /**
         * endTime is passed on as given; only page and per-page size are skipped when null.
         */
        public SessionFileLogsBuilder setEndTime(String endTime) {
            this.request.addQueryParam("end_time", endTime);
            return this;
        }

        public SessionFileLogsBuilder setOrder(boolean asc) {
            // true sends "asc", false sends "desc".
            this.request.addQueryParam("order", asc ? "asc" : "desc");
            return this;
        }

        public SessionFileLogsBuilder setPage(Integer page) {
            if (page != null) {
                this.request.addQueryParam("page", String.valueOf(page));
            }
            return this;
        }

        public SessionFileLogsBuilder setPerPageSize(Integer perPageSize) {
            if (perPageSize != null) {
                this.request.addQueryParam("per_page_size", String.valueOf(perPageSize));
            }
            return this;
        }

        public SessionFileLogsBuilder setStartTime(String startTime) {
            this.request.addQueryParam("start_time", startTime);
            return this;
        }
    }


    @Override
    public int getApiCode() {
        return 107;
    }

    @Override
    public Type getResponseType() {
        return FulongSSSessionFileJson.class;
    }

    @Override
    public String getApiName() {
        return "ss_session_file";
    }

    private SessionFileLogsApi(FulongConfig client, int teamId, int supportSessionId, int sessionId) {
        super(client);
        // Ids are formatted with %s, which uses their toString, so team 5, support session 12 and
        // session 7 give "teams/5/service_desk/support_sessions/12/sessions/7/file_logs" whatever
        // the default locale.
        setPathSuffix(String.format(
                Locale.getDefault(),
                "teams/%s/service_desk/support_sessions/%s/sessions/%s/file_logs",
                teamId,
                supportSessionId,
                sessionId
        ));
    }
}
