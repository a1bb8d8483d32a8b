// Stand-in for the Gigya sign-in SDK, which no registry serves: the HTTP method of a request.
package com.gigya.android.sdk.network.adapter;

public final class RestAdapter {

    private RestAdapter() {
    }

    public enum HttpMethod {
        GET,
        POST;

        public int intValue() {
            return ordinal();
        }
    }
}
