// Stand-in for the Gigya sign-in SDK, which no registry serves: the handle of a registration left pending.
package com.gigya.android.sdk.interruption;

public interface IPendingRegistrationResolver {
}
