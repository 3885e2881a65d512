package com.galsario.fulong.json;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra HTTP headers that a policy or deployment asks the client to send. It is built from the
 * text of the "custom_http_header" value: a JSON object as Gson reads it into a map
 * ("{X-A=1, X-B=2}"), JSON text ("{\"X-A\":\"1\"}") or header lines ("X-A: 1").
 */
public class FulongCustomHttpHeader {
    private final Map<String, String> keyValueMap = new LinkedHashMap<>();

    public FulongCustomHttpHeader(String text) {
        if (text == null) {
            return;
        }
        String body = text.trim();
        if (body.startsWith("{") && body.endsWith("}")) {
            body = body.substring(1, body.length() - 1);
        }
        for (String item : body.split("[,;\\n]")) {
            int eq = item.indexOf('=');
            int colon = item.indexOf(':');
            int at = eq < 0 ? colon : (colon < 0 ? eq : Math.min(eq, colon));
            if (at <= 0) {
                continue;
            }
            String key = unquote(item.substring(0, at));
            if (!key.isEmpty()) {
                keyValueMap.put(key, unquote(item.substring(at + 1)));
            }
        }
    }

    private static String unquote(String s) {
        String t = s.trim();
        if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\"")) {
            t = t.substring(1, t.length() - 1);
        }
        return t;
    }

    public Map<String, String> getKeyValueMap() {
        return keyValueMap;
    }

    /**
     * All headers on one line, "X-A: 1; X-B: 2".
     */
    public String toSingleLineString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : keyValueMap.entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(entry.getKey()).append(": ").append(entry.getValue());
        }
        return sb.toString();
    }
}
