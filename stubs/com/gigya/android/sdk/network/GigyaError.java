// Stand-in for the Gigya sign-in SDK, which no registry serves: the error a failed sign-in call reports.
package com.gigya.android.sdk.network;

public class GigyaError {

    public static final int INVALID_LOGIN = 403042;
    public static final int NOT_LOGGED_IN = 403005;
    public static final int LOGIN_ID_EXISTS = 400003;
    public static final int MISSING_PARAMETER = 400002;
    public static final int PROVIDER_UNAVAILABLE = 400006;

    private final int errorCode;
    private final int statusCode;

    public GigyaError(int errorCode, int statusCode) {
        this.errorCode = errorCode;
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getData() {
        return "{\"errorCode\":" + errorCode + ",\"statusCode\":" + statusCode + "}";
    }

    /**
     * Returns only the error code as text, whereas the SDK's GigyaError gives the server's error
     * message here.
     */
    public String getLocalizedMessage() {
        return String.valueOf(errorCode);
    }

    @Override
    public String toString() {
        return getData();
    }
}
