/*
 * Carries the four navigation arguments for the mileage-edit screen and converts them to and from
 * a Bundle or a SavedStateHandle. toBundle and toSavedStateHandle write each property under a
 * literal key. The companion's fromBundle and fromSavedStateHandle rebuild an instance. They read
 * each value only when the key returned by DSADF.dsadg is present, and otherwise keep the
 * constructor default. With empty input, either reader returns (null, null, null, 0).
 */
package com.zaldetra.global.telrerio.fragment.servicescheduler

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.xtn.seapsdk.DSADF

data class ServiceSchedulerEditMileageFragmentArgs(
    val mileage: String? = null,
    val phoneNumber: String? = null,
    val licensePlate: String? = null,
    val slotId: Int = 0
) : NavArgs {
    /**
     * Every property is written, including null strings, so the Bundle always holds all four keys.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("mileage", this.mileage)
        result.putString("phoneNumber", this.phoneNumber)
        result.putString("licensePlate", this.licensePlate)
        result.putInt("slotId", this.slotId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("mileage", this.mileage)
        result.set("phoneNumber", this.phoneNumber)
        result.set("licensePlate", this.licensePlate)
        result.set("slotId", this.slotId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ServiceSchedulerEditMileageFragmentArgs {
            var phoneNumber: String?
            var slotId: Int
            var licensePlate: String? = null
            // The class loader is set before any read so that values in the Bundle are unparcelled
            // with this class's loader.
            bundle.setClassLoader(ServiceSchedulerEditMileageFragmentArgs::class.java.classLoader)
            // This key is fetched once for the presence check, and getString fetches its own key
            // on the next line.
            val key = DSADF.dsadg("", "")
            var mileage: String? = null
            if (bundle.containsKey(key)) {
                mileage = bundle.getString(DSADF.dsadg("", ""))
            }
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                phoneNumber = bundle.getString(DSADF.dsadg("", ""))
            } else {
                phoneNumber = null
            }
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                licensePlate = bundle.getString(DSADF.dsadg("", ""))
            }
            // slotId is a primitive Int, so a missing key falls back to 0, the same as the
            // constructor default.
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                slotId = bundle.getInt(DSADF.dsadg("", ""))
            } else {
                slotId = 0
            }
            return ServiceSchedulerEditMileageFragmentArgs(mileage, phoneNumber, licensePlate, slotId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ServiceSchedulerEditMileageFragmentArgs {
            var slotId: Int
            val contains = savedStateHandle.contains(DSADF.dsadg("", ""))
            var mileage: String? = null
            var phoneNumber: String? = null
            if (contains) {
                mileage = savedStateHandle.get(DSADF.dsadg("", "")) as String?
            }
            // The string arguments accept a stored null as-is, so a present key holding null gives
            // null, exactly like a missing key.
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                phoneNumber = savedStateHandle.get(DSADF.dsadg("", "")) as String?
            }
            var licensePlate: String? = null
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                licensePlate = savedStateHandle.get(DSADF.dsadg("", "")) as String?
            }
            // A present key whose value is null throws IllegalArgumentException rather than
            // defaulting to 0, because slotId cannot be null. Only an absent key yields 0.
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                slotId = (savedStateHandle.get(DSADF.dsadg("", "")) as Int?)?.toInt() ?: throw IllegalArgumentException(
                    DSADF.dsadg("", "")
                )
            } else {
                slotId = 0
            }
            return ServiceSchedulerEditMileageFragmentArgs(mileage, phoneNumber, licensePlate, slotId)
        }
    }
}
