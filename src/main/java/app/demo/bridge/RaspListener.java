/*
 * Reacts to just two runtime-protection callbacks: a non-secure environment is logged and then
 * sets true on the value returned by FcaApplication.Companion.fetchStringsForLocale(), and errors
 * are logged with their context and code. Every other callback has an empty body and does nothing.
 */
package app.demo.bridge;

import app.core.data.DebugLog;

import com.zaldetra.global.telrerio.application.FcaApplication;
import com.xtn.seapsdk.DSADF;
import com.xtn.seapsdk.SeapMobile;

/**
 * Implementation of the interface used for notification calls from the SEAP
 * RASP system.
 */
public final class RaspListener implements SeapMobile.SeapRASPListener {

    @Override
    public void onSafe() {
    }

    @Override
    public void onBinaryTampering() {
    }

    @Override
    public void onIdentityAnomaly() {
    }

    @Override
    public void onMalwareOnboard() {
    }

    @Override
    public void onMemoryTampering() {
    }

    @Override
    public void onMitmDetected() {
    }

    @Override
    public void onNonSecureEnvironment() {
        // The log entry is written before the value is updated.
        DebugLog.log(DSADF.dsadg("", ""));

        FcaApplication.Companion.fetchStringsForLocale().setValue(true);
    }

    @Override
    public void onReverseEngineering() {
    }

    @Override
    public void onUnknown() {
    }

    @Override
    public void onError(int errorContext, int errorCode) {
        DebugLog.log("SEAP RASPListener: onError Called, context=" + errorContext + ", error=" + errorCode);
    }
}
