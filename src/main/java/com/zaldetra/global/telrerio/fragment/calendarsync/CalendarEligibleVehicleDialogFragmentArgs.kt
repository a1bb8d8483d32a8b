/*
 * Packs and unpacks the arguments of a calendar eligible-vehicle dialog: a required VehicleUiModel
 * and an isNew flag that defaults to false. toBundle and toSavedStateHandle write both values
 * under the keys "uiModel" and "isNew". The companion's fromBundle and fromSavedStateHandle
 * rebuild an instance and throw IllegalArgumentException when the model entry is absent or holds
 * null. Each method first checks by reflection whether VehicleUiModel implements Parcelable or
 * Serializable, and throws UnsupportedOperationException when it implements neither.
 */
package com.zaldetra.global.telrerio.fragment.calendarsync

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.viewmodel.calendarsync.uimodels.CalendarEligibleVehicleUiModel
import com.xtn.seapsdk.DSADF
import java.io.Serializable

data class CalendarEligibleVehicleDialogFragmentArgs(
    val uiModel: CalendarEligibleVehicleUiModel.VehicleUiModel,
    val isNew: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tried before Serializable, so a model implementing both is stored with
        // putParcelable, and the cast cannot fail once isAssignableFrom has passed.
        if (Parcelable::class.java.isAssignableFrom(CalendarEligibleVehicleUiModel.VehicleUiModel::class.java)) {
            result.putParcelable("uiModel", this.uiModel as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CalendarEligibleVehicleUiModel.VehicleUiModel::class.java)) {
            result.putSerializable("uiModel", this.uiModel as Serializable)
        } else {
            throw UnsupportedOperationException(CalendarEligibleVehicleUiModel.VehicleUiModel::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        // isNew is always written, even when false, so the key is present for a reader.
        result.putBoolean("isNew", this.isNew)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        // This is the same type check as toBundle, but values go through the handle's indexed set
        // operator instead of typed put calls.
        if (Parcelable::class.java.isAssignableFrom(CalendarEligibleVehicleUiModel.VehicleUiModel::class.java)) {
            result["uiModel"] = this.uiModel as Parcelable
        } else if (Serializable::class.java.isAssignableFrom(CalendarEligibleVehicleUiModel.VehicleUiModel::class.java)) {
            result["uiModel"] = this.uiModel as Serializable
        } else {
            throw UnsupportedOperationException(CalendarEligibleVehicleUiModel.VehicleUiModel::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        result["isNew"] = this.isNew
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CalendarEligibleVehicleDialogFragmentArgs {
            // Setting the class loader before any read lets the Bundle unparcel the app's own
            // model class.
            bundle.classLoader = CalendarEligibleVehicleDialogFragmentArgs::class.java.classLoader
            // A missing model key is rejected before the Parcelable or Serializable check runs.
            if (!bundle.containsKey(DSADF.dsadg("", ""))) {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            } else if (Parcelable::class.java.isAssignableFrom(CalendarEligibleVehicleUiModel.VehicleUiModel::class.java)
                || Serializable::class.java.isAssignableFrom(CalendarEligibleVehicleUiModel.VehicleUiModel::class.java)
            ) {
                // The nullable cast lets a key that maps to null reach the elvis throw instead of
                // failing the cast. A missing isNew entry becomes false rather than an error.
                return CalendarEligibleVehicleDialogFragmentArgs(
                    bundle.get(DSADF.dsadg("", "")) as CalendarEligibleVehicleUiModel.VehicleUiModel?
                        ?: throw IllegalArgumentException(DSADF.dsadg("", "")),
                    if (bundle.containsKey(DSADF.dsadg("", ""))) bundle.getBoolean(DSADF.dsadg("", "")) else false
                )
            } else {
                throw UnsupportedOperationException(CalendarEligibleVehicleUiModel.VehicleUiModel::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CalendarEligibleVehicleDialogFragmentArgs {
            if (!savedStateHandle.contains(DSADF.dsadg("", ""))) {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            } else if (Parcelable::class.java.isAssignableFrom(CalendarEligibleVehicleUiModel.VehicleUiModel::class.java)
                || Serializable::class.java.isAssignableFrom(CalendarEligibleVehicleUiModel.VehicleUiModel::class.java)
            ) {
                // Unlike fromBundle, a present isNew entry that holds null throws here instead of
                // defaulting, while an absent one still yields false.
                return CalendarEligibleVehicleDialogFragmentArgs(
                    savedStateHandle.get(DSADF.dsadg("", "")) as CalendarEligibleVehicleUiModel.VehicleUiModel?
                        ?: throw IllegalArgumentException(
                            DSADF.dsadg("", "")
                        ),
                    if (savedStateHandle.contains(DSADF.dsadg("", ""))) savedStateHandle.get<Boolean>(DSADF.dsadg("", ""))
                        ?: throw IllegalArgumentException(
                            DSADF.dsadg("", "")
                        )
                    else false
                )
            } else {
                throw UnsupportedOperationException(CalendarEligibleVehicleUiModel.VehicleUiModel::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
        }
    }
}
