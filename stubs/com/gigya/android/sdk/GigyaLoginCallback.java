// Stand-in for the Gigya sign-in SDK, which no registry serves: the callback of login and registration calls.
package com.gigya.android.sdk;

import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.interruption.IPendingRegistrationResolver;

public abstract class GigyaLoginCallback<T> extends GigyaCallback<T> {

    public void onOperationCanceled() {
    }

    public void onPendingRegistration(GigyaApiResponse response, IPendingRegistrationResolver resolver) {
    }
}
