package app.ui.finder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.network.api.UserSession
import com.zaldetra.global.telrerio.application.FcaApplication

/** State shared by the pages of the overlay activity: the user session the social flows update. */
class OverlayHelper {

    val session: UserSession
        get() = FcaApplication.settings

    private val sessionData = MutableLiveData<UserSession>()

    /** The session as last published by a page of the flow. */
    val sessionState: LiveData<UserSession> = sessionData

    fun publishSession(session: UserSession) {
        sessionData.postValue(session)
    }
}
