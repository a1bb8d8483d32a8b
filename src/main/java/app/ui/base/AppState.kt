package app.ui.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.util.toActiveFlag
import com.zaldetra.global.telrerio.application.FcaApplication

/**
 * App-wide state shared by the screens of an activity.
 */
class AppState {

    /** True while the selected vehicle reports its engine remotely started (from the stored ROC2 status). */
    val remoteStartEnabled: LiveData<Boolean?> by lazy {
        FcaApplication.repository.getSelectedVehicleLiveData().switchMap { details ->
            FcaApplication.repository.remoteStatusV2Dao.getByVin(details?.vehicle?.vin.orEmpty()).map { entity ->
                entity?.response?.engine?.status?.toActiveFlag()
            }
        }
    }
}
