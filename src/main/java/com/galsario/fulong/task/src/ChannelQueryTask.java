package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.SessionNoteUpdateApi;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

/**
 * Sends one SessionNoteUpdateApi request with the three ids as decimal strings and the two names.
 * No reply data is kept.
 */
public class ChannelQueryTask extends FulongTask {
    private final String firstName;
    private final String secondName;
    private final int firstId;
    private final int secondId;
    private final int thirdId;

    public ChannelQueryTask(FulongConfig config, int i, int j, int k, String n1, String n2) {
        super(config);
        firstId = i;
        secondId = j;
        thirdId = k;
        firstName = n1;
        secondName = n2;
    }

    @Override
    protected boolean handleResponse(int stage, ApiRequest request, int status, FulongResponse response) {
        // Only stage 0 submits a request. Later stages, including the reply at stage 1, go
        // straight to the base handler.
        if (stage == 0) {
            submitRequest(
                    1,
                    new SessionNoteUpdateApi(getClient(),
                            String.valueOf(firstId),
                            String.valueOf(secondId),
                            String.valueOf(thirdId), firstName, secondName));
        }
        return super.handleResponse(stage, request, status, response);
    }
}
