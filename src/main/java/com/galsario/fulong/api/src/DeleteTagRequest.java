/*
 * Builds the DELETE request for one tag by id. The int id is formatted with %s into "tags/<id>",
 * so 7 gives "tags/7", and getCode defers to the parent class.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.FulongApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;

import java.util.Locale;

public class DeleteTagRequest extends FulongApiRequest {
    public DeleteTagRequest(FulongConfig config, int tagId) {
        super(config);
        setPathSuffix(String.format(Locale.getDefault(), "tags/%s", tagId));
    }

    @Override
    public int getCode() {
        return super.getCode();
    }

    @Override
    public String getApiName() {
        return "delete_tag";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.DELETE;
    }
}
