/*
 * Keeps pending profile items and a no-vehicle flag in LiveData and derives from them whether the
 * menu shows pending BLE actions. Setting no vehicle also clears the pending items. The derived
 * value is computed only while pendingMenu has an active observer.
 */
package app.data.ble

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

/** BLE provider for the FCA (NA) platform vehicles. */
open class FcaBleServiceProviderImpl : BleServiceProvider {

    protected val pendingItems = MutableLiveData<List<String>>(emptyList())
    protected val noVehicle = MutableLiveData(false)

    private val pendingMenuData = MediatorLiveData<Boolean>().apply {
        // True only when noVehicle is not true and there is at least one pending item; a null list
        // counts as empty.
        val update = { value = noVehicle.value != true && !pendingItems.value.isNullOrEmpty() }
        addSource(pendingItems) { update() }
        addSource(noVehicle) { update() }
    }

    override fun pendingProfileItems(): LiveData<List<String>> = pendingItems

    override fun pendingMenu(): LiveData<Boolean> = pendingMenuData

    override fun setNoVehicle(noVehicle: Boolean) {
        this.noVehicle.value = noVehicle
        // The flag is set first and the list cleared after it, so both updates recompute the menu
        // as false; setting the flag to false leaves the items as they were.
        if (noVehicle) pendingItems.value = emptyList()
    }
}
