/*
 * Looks up calling cards for a team, filtered by a keyword, with one CallingCardListRequest.
 * handleResponse submits the request as step 1 on the id-0 call. A received step-1 response with
 * API_OK has its data cast to FulongCallingCardListJson and stored for getCardList. Every call
 * ends in the superclass handler, whose result is returned.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.CallingCardListRequest;
import com.galsario.fulong.json.FulongCallingCardListJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class CallingCardListTask extends FulongTask {
    /**
     * Neither teamId nor keyword is checked here. Both go to the request unchanged, null included.
     */
    private final String teamId;
    private final String keyword;

    /**
     * Stays null until step 1 returns API_OK; other result codes or statuses leave it untouched.
     */
    private FulongCallingCardListJson cardList;

    public CallingCardListTask(FulongConfig config, String teamId, String keyword) {
        super(config);

        this.teamId = teamId;
        this.keyword = keyword;
    }

    public FulongCallingCardListJson getCardList() {
        return cardList;
    }

    @Override
    protected boolean handleResponse(int id, ApiRequest req, int status, FulongResponse resp) {
        switch (id) {
            case 0: {
                final ApiRequest supportSsLogs = new CallingCardListRequest(
                        getClient(),
                        teamId,
                        keyword
                );

                submitRequest(1, supportSsLogs);
            } break;

            case 1: {
                if (status == STATUS_RECEIVED) {
                    switch (resp.getResultCode()) {
                        case API_OK: {
                            cardList = (FulongCallingCardListJson) resp.getData();
                        } break;
                    }
                }
            } break;
        }

        return super.handleResponse(id, req, status, resp);
    }
}
