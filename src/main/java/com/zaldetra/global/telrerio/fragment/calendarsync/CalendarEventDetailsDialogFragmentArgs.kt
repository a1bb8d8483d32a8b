/*
 * Carries the single event model passed to the calendar event details dialog and converts it to
 * and from a Bundle or a SavedStateHandle. toBundle and toSavedStateHandle write the model under
 * the "uiModel" key, choosing Parcelable or Serializable storage by checking the model class at
 * runtime. fromBundle and fromSavedStateHandle read it back under the key returned by DSADF.dsadg
 * and reject an absent or null value with IllegalArgumentException. Every path throws
 * UnsupportedOperationException when the model class implements neither interface.
 */
package com.zaldetra.global.telrerio.fragment.calendarsync

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.viewmodel.calendarsync.uimodels.CalendarEventUiModel
import com.xtn.seapsdk.DSADF
import java.io.Serializable
import kotlin.jvm.JvmStatic

/**
 * The model property is non-null, so both factory methods must reject a null value before they
 * build an instance.
 */
data class CalendarEventDetailsDialogFragmentArgs(
    val uiModel: CalendarEventUiModel.EventUiModel
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a model class that implements both interfaces is always
        // stored with putParcelable.
        if (Parcelable::class.java.isAssignableFrom(CalendarEventUiModel.EventUiModel::class.java)) {
            result.putParcelable("uiModel", this.uiModel as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CalendarEventUiModel.EventUiModel::class.java)) {
            result.putSerializable("uiModel", this.uiModel as Serializable)
        } else {
            throw UnsupportedOperationException(CalendarEventUiModel.EventUiModel::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(CalendarEventUiModel.EventUiModel::class.java)) {
            // The checks run in the same order as in toBundle, and the cast only fixes the
            // declared type stored in the handle.
            result["uiModel"] = this.uiModel as Parcelable
        } else if (Serializable::class.java.isAssignableFrom(CalendarEventUiModel.EventUiModel::class.java)) {
            result["uiModel"] = this.uiModel as Serializable
        } else {
            throw UnsupportedOperationException(CalendarEventUiModel.EventUiModel::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CalendarEventDetailsDialogFragmentArgs {
            // Setting this class's loader lets the bundle find the app's model class when the
            // value is read, because the default loader may not be able to load app classes.
            bundle.setClassLoader(CalendarEventDetailsDialogFragmentArgs::class.java.classLoader)
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                // Either interface is accepted here, because the value is read with the untyped
                // get and then cast, so the way it was stored makes no difference.
                if (Parcelable::class.java.isAssignableFrom(CalendarEventUiModel.EventUiModel::class.java) || Serializable::class.java.isAssignableFrom(
                        CalendarEventUiModel.EventUiModel::class.java
                    )
                ) {
                    val value =
                        bundle[DSADF.dsadg("","")] as CalendarEventUiModel.EventUiModel?
                    if (value == null) {
                        // A key that is present but holds null fails the same way as a missing
                        // key, with IllegalArgumentException.
                        throw IllegalArgumentException(DSADF.dsadg("", ""))
                    }
                    return CalendarEventDetailsDialogFragmentArgs(value)
                }
                throw UnsupportedOperationException(CalendarEventUiModel.EventUiModel::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CalendarEventDetailsDialogFragmentArgs {
            // Unlike fromBundle, no class loader is set here; the value is read with the typed get
            // operator and then checked for null.
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                if (!Parcelable::class.java.isAssignableFrom(CalendarEventUiModel.EventUiModel::class.java) && !Serializable::class.java.isAssignableFrom(
                        CalendarEventUiModel.EventUiModel::class.java
                    )
                ) {
                    throw UnsupportedOperationException(CalendarEventUiModel.EventUiModel::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                } else {
                    val value: CalendarEventUiModel.EventUiModel? = savedStateHandle[DSADF.dsadg("", "")]
                    if (value == null) {
                        throw IllegalArgumentException(DSADF.dsadg("", ""))
                    } else {
                        return CalendarEventDetailsDialogFragmentArgs(value)
                    }
                }
            } else {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
        }
    }
}
