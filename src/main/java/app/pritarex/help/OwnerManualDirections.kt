/*
 * Lists the navigation actions from the owner-help area to each of its screens. Every factory
 * returns an ActionOnlyNavDirections holding only a resource action id and no arguments. Each call
 * creates a new object, and none of them keeps state.
 */
package app.pritarex.help

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R

/**
 * There is no public constructor; callers use the companion functions directly, for example
 * OwnerManualDirections.toWarrantyInfo().
 */
class OwnerManualDirections private constructor() {
    companion object {
        fun toOwnersManual(): NavDirections = ActionOnlyNavDirections(R.id.openOwnersManualFragment)

        fun toOwnersVideo(): NavDirections = ActionOnlyNavDirections(R.id.openOwnersVideoFragment)

        fun toVehicleEquipment(): NavDirections = ActionOnlyNavDirections(R.id.openVehicleEquipmentFragment)

        fun toBluetoothPairing(): NavDirections = ActionOnlyNavDirections(R.id.openBluetoothPairingFragment)

        fun toWarrantyInfo(): NavDirections = ActionOnlyNavDirections(R.id.openWarrantyInfoFragment)

        fun toBPSelectionCompleted(): NavDirections = ActionOnlyNavDirections(R.id.openBPSelectionCompletedFragment)

        fun toKnowAndGo(): NavDirections = ActionOnlyNavDirections(R.id.openKnowAndGoFragment)

        fun toNFT(): NavDirections = ActionOnlyNavDirections(R.id.openNFTFragment)
    }
}
