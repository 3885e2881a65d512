/*
 * Creates a tag of one of three integer kinds. The constructor is private, so each task comes from
 * createOfKind1, createOfKind2 or createOfKind3, and each of these rejects an empty name before
 * fixing the kind. Stage 0 sends the name and kind in a CreateTagRequest labelled with stage 1.
 * Stage 1 keeps the returned tag info when the answer is received with API_OK.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.CreateTagRequest;
import com.galsario.fulong.json.FulongTagInfoJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

import app.util.UrlUtils;

public class CreateTagTask extends FulongTask {

    private final String tagName;
    /**
     * Always 1, 2 or 3, because only the three factory methods call the constructor.
     */
    private final int tagType;

    /**
     * Null until a received answer with API_OK, and left unchanged by any other result code.
     */
    private FulongTagInfoJson tagInfo;

    public static CreateTagTask createOfKind3(FulongConfig config, String tagName) {
        // Fails fast with IllegalArgumentException when UrlUtils.isEmpty reports the name empty,
        // so no task is built and no request is sent.
        if (UrlUtils.isEmpty(tagName)) {
            throw new IllegalArgumentException("name is empty");
        }
        return new CreateTagTask(config, tagName, 3);
    }

    public static CreateTagTask createOfKind1(FulongConfig config, String tagName) {
        if (UrlUtils.isEmpty(tagName)) {
            throw new IllegalArgumentException("name is empty");
        }
        return new CreateTagTask(config, tagName, 1);
    }

    public static CreateTagTask createOfKind2(FulongConfig config, String tagName) {
        if (UrlUtils.isEmpty(tagName)) {
            throw new IllegalArgumentException("name is empty");
        }
        return new CreateTagTask(config, tagName, 2);
    }

    private CreateTagTask(FulongConfig config, String tagName, int type) {
        super(config);
        this.tagName = tagName;
        this.tagType = type;
    }

    public FulongTagInfoJson getTagInfo() {
        return tagInfo;
    }

    @Override
    protected boolean handleResponse(int stage, ApiRequest request, int status, FulongResponse response) {
        switch (stage) {
            case 0: {
                final CreateTagRequest pinReq = new CreateTagRequest(getClient(), tagName, tagType);
                submitRequest(1, pinReq);
                break;
            }
            case 1: {
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                tagInfo = (FulongTagInfoJson) response.getData();
                                break;
                        }
                        break;
                }
                break;
            }
        }

        return super.handleResponse(stage, request, status, response);
    }
}
