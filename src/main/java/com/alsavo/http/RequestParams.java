/*
 * Collects form fields in insertion order and writes them as an application/x-www-form-urlencoded
 * body, which DDHttp.POST sends.
 */
package com.alsavo.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        // A null value becomes an empty string so encoding never sees null; a repeated key
        // replaces the value but keeps its first position.
        params.put(key, value == null ? "" : value);
    }

    /** The params as a form body. */
    @Override
    public String toString() {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Key and value are URL-encoded as UTF-8, with a space becoming +. For example,
            // putting a=1 and then b="x y" gives a=1&b=x+y.
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        return form.toString();
    }
}
