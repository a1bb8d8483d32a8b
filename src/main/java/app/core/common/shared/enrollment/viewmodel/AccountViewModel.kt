package app.core.common.shared.enrollment.viewmodel

import androidx.lifecycle.ViewModel
import app.network.api.UserSession
import com.zaldetra.global.telrerio.application.FcaApplication

/** Account data the enrollment screens need from the user session. */
class AccountViewModel(
    private val session: UserSession = FcaApplication.settings
) : ViewModel() {

    /** True while the country of the account is not known yet. */
    fun isCountryBlank(): Boolean = session.country.isBlank()
}
