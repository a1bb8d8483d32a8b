/*
 * Room row that keeps one vehicle's saved Bluetooth pairing data, keyed by vin; Converters stores
 * data as JSON text.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zaldetra.global.telrerio.model.digitalglovebox.BPSavedData

@Entity(tableName = "bluetooth_pairing")
data class BluetoothPairingEntity(
    @PrimaryKey
    var vin: String = "",
    var data: BPSavedData? = null,
)
