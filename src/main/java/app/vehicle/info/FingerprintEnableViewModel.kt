package app.vehicle.info

import app.util.resetStoredFlag
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.application.FcaApplication

/** The fingerprint login offer: declining it leaves fingerprint login switched off. */
class FingerprintEnableViewModel : BaseViewModel() {

    fun declineFingerprint() {
        resetStoredFlag(FcaApplication.getInstance())
    }
}
