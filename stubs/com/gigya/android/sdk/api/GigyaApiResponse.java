// Stand-in for the Gigya sign-in SDK, which no registry serves: the answer of a sign-in API call, as a map.
package com.gigya.android.sdk.api;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

public class GigyaApiResponse {

    public static final String ERROR_CODE = "errorCode";
    public static final String STATUS_CODE = "statusCode";
    public static final String ERROR_DETAILS = "errorDetails";

    private static final Gson GSON = new Gson();

    private final Map<String, Object> map;

    public GigyaApiResponse(Map<String, Object> map) {
        this.map = new LinkedHashMap<>(map);
    }

    public Map<String, Object> asMap() {
        return map;
    }

    public String asJson() {
        return GSON.toJson(map);
    }

    public int getErrorCode() {
        Object code = map.get(ERROR_CODE);
        return code instanceof Number ? ((Number) code).intValue() : 0;
    }

    public String getErrorDetails() {
        Object details = map.get(ERROR_DETAILS);
        return details == null ? null : details.toString();
    }

    public <T> T getField(String key, Class<T> clazz) {
        Object value = map.get(key);
        if (value == null) {
            return null;
        }
        try {
            return GSON.fromJson(GSON.toJsonTree(value), clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return asJson();
    }
}
