package app.data.ble

import androidx.lifecycle.LiveData

/** Source of the BLE (digital key) state shown in the main drawer. */
interface BleServiceProvider {

    /** Profile items still waiting for a BLE action (shown as a dot on the profile entry). */
    fun pendingProfileItems(): LiveData<List<String>>

    /** True while the drawer menu has pending BLE actions. */
    fun pendingMenu(): LiveData<Boolean>

    /** Tells the provider whether the user currently has no vehicle. */
    fun setNoVehicle(noVehicle: Boolean)
}
