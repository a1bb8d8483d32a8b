// Stand-in for the Gigya sign-in SDK, which no registry serves: the verified and unverified e-mails of an account.
package com.gigya.android.sdk.account.models;

import java.util.ArrayList;
import java.util.List;

public class Emails {

    private final List<String> verified = new ArrayList<>();
    private final List<String> unverified = new ArrayList<>();

    public List<String> getVerified() {
        return verified;
    }

    public List<String> getUnverified() {
        return unverified;
    }
}
