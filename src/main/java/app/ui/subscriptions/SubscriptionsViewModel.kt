/*
 * Exposes the subscriptions info for the id found in saved state, mapping each repository entity
 * to its subscriptionsInfo.
 */
package app.ui.subscriptions

import app.data.repository.VehicleRepository
import app.vehicle.viewmodel.BaseViewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.liveData
import androidx.lifecycle.map

import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.subscriptions.SubscriptionsInfo
import com.xtn.seapsdk.DSADF

class SubscriptionsViewModel @JvmOverloads constructor(
        handle: SavedStateHandle,
        dataModule: VehicleRepository = FcaApplication.repository
) : BaseViewModel(dataModule) {

    /**
     * Read once at construction, so later changes to the handle don't query the repository again.
     */
    val subscriptionId: String? = handle.get<String>(DSADF.dsadg("", ""))

    // Without a subscription id an empty LiveData is exposed
    val subscriptionsInfo: LiveData<SubscriptionsInfo?> = subscriptionId?.let { subscriptionId ->
        dataModule.getSubscriptions(subscriptionId)
                .map { entity -> entity?.subscriptionsInfo }
    } ?: liveData { }
}
