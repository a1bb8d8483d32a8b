package app.client.android.main.viewmodel.ecocoaching

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.xtn.seapsdk.DSADF

/** State of the eco-coaching pages of the driving reports screen. */
class EcoCoachingViewModel(handle: SavedStateHandle) : ViewModel() {

    /** Title of the eco-coaching pages: the eco profile the screen was opened with, else the one stored for the user. */
    val title: String = handle.get<String>(DSADF.dsadg("", "")) ?: FcaApplication.settings.getSelectedProfile()
}
