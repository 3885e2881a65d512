package com.galsario.http.base;

import java.io.IOException;

/**
 * Hears how a background {@link Call} ended.
 */
public interface Callback {
    void onResponse(Call call, Response response) throws IOException;

    void onFailure(Call call, IOException e);
}
