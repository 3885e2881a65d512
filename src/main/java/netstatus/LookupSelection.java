package netstatus;

import com.galsario.lookup.json.BaseResponse;

/**
 * What a lookup over the candidate servers ended with: the index of the server that answered, a
 * status (1 no error, 2 an error without details, otherwise ErrorClassifier's code) and the
 * parsed reply.
 */
public class LookupSelection {
    private final int serverIndex;
    private final int resultCode;
    private final BaseResponse response;

    public LookupSelection(int serverIndex, int resultCode, BaseResponse response) {
        this.serverIndex = serverIndex;
        this.resultCode = resultCode;
        this.response = response;
    }

    public int getServerIndex() {
        return serverIndex;
    }

    public int getResultCode() {
        return resultCode;
    }

    public BaseResponse getResponse() {
        return response;
    }
}
