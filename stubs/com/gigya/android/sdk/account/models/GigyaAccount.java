// Stand-in for the Gigya sign-in SDK, which no registry serves: an account as the sign-in service keeps it.
package com.gigya.android.sdk.account.models;

import com.gigya.android.sdk.session.SessionInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class GigyaAccount {

    private String UID;
    private SessionInfo sessionInfo;
    private String loginProvider;
    private boolean verified;
    private Profile profile = new Profile();
    private final Emails emails = new Emails();
    private final Map<String, Object> data = new LinkedHashMap<>();

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public String getLoginProvider() {
        return loginProvider;
    }

    public void setLoginProvider(String loginProvider) {
        this.loginProvider = loginProvider;
    }

    /**
     * The error code is fixed at 0 in this stub, whereas the real account carries the code of the
     * service response it was read from.
     */
    public int getErrorCode() {
        return 0;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public Emails getEmails() {
        return emails;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
