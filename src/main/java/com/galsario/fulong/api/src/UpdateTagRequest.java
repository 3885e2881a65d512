/*
 * PUTs a new name and kind for one tag at tags/{id}, sending only the fields that are non-null.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;

import java.util.Locale;

public class UpdateTagRequest extends ApiRequest {

    @Override
    public int getApiCode() {
        return super.getApiCode();
    }

    @Override
    public String getApiName() {
        return "update_tag";
    }

    public UpdateTagRequest(FulongConfig fulongConfig, int tagId, String name, Integer kind) {
        super(fulongConfig);
        // %s prints the int as plain digits, so tag 7 gives tags/7.
        setPathSuffix(String.format(Locale.getDefault(), "tags/%s", tagId));
        if (name != null) {
            addFormParam("name", name);
        }
        if (kind != null) {
            addFormParam("kind", String.valueOf(kind));
        }
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.PUT;
    }
}
