package api;

import java.lang.reflect.Type;

/**
 * A call of the region lookup service: its name in logs and the type its "data" is read into.
 */
public interface ApiRequest {
    String getRequestName();

    Type getResponseType();
}
