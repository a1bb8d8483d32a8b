/*
 * Carries the navigation arguments for a screen: a systems response plus an edit flag. toBundle
 * and toSavedStateHandle write both values, picking Parcelable or Serializable storage by checking
 * the response class's interfaces at runtime. The ArgsFactory companion reads them back, requiring
 * the response and defaulting the flag to false when it is absent. Writers and readers must agree
 * on keys; the readers look theirs up through DSADF.dsadg.
 */
package com.zaldetra.global.telrerio.fragment.digitalglovebox

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.digitalglovebox.BPSystemsResponse
import com.xtn.seapsdk.DSADF
import java.io.Serializable

/**
 * A pair of attributes to pass to [BPSelectSystemFragment].
 */
data class BPSelectSystemFragmentArgs(
    val systemsResponse: BPSystemsResponse,
    val editSystem: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The check is made on the declared class, not the instance, so if BPSystemsResponse
        // implements Parcelable this branch wins even when it is also Serializable.
        if (Parcelable::class.java.isAssignableFrom(BPSystemsResponse::class.java)) {
            result.putParcelable("systemsResponse", this.systemsResponse as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BPSystemsResponse::class.java)) {
            result.putSerializable("systemsResponse", this.systemsResponse as Serializable)
        } else {
            // Thrown when neither interface applies, before anything is stored.
            throw UnsupportedOperationException(BPSystemsResponse::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The flag is always written, so a reader gets the stored value rather than its default.
        result.putBoolean("editSystem", this.editSystem)
        return result
    }


    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(BPSystemsResponse::class.java)) {
            // Uses the same interface order as toBundle, so both containers hold the response in
            // the same form.
            result.set("systemsResponse", this.systemsResponse as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BPSystemsResponse::class.java)) {
            result.set("systemsResponse", this.systemsResponse as Serializable)
        } else {
            throw UnsupportedOperationException(BPSystemsResponse::class.java.name +
                 " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.set("editSystem", this.editSystem)
        return result
    }


    companion object ArgsFactory {

        @JvmStatic
        fun fromBundle(bundle: Bundle): BPSelectSystemFragmentArgs {
            // Setting the class loader before any read lets the bundle unpack the app's response
            // class.
            bundle.classLoader = BPSelectSystemFragmentArgs::class.java.classLoader
            // A missing response key fails at once with IllegalArgumentException.
            if (!bundle.containsKey(DSADF.dsadg("", ""))) {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val systemsResponse: BPSystemsResponse?
            if (Parcelable::class.java.isAssignableFrom(BPSystemsResponse::class.java) || Serializable::class
                            .java
                            .isAssignableFrom(BPSystemsResponse::class.java)
            ) {
                // Indexing returns the raw stored object, cast to the response type; a stored null
                // passes this cast and is rejected just below.
                systemsResponse = bundle[DSADF.dsadg("", "")] as BPSystemsResponse?
            } else {
                throw UnsupportedOperationException(BPSystemsResponse::class.java.name +
                     " must implement Parcelable or Serializable or must be an Enum.")
            }
            if (systemsResponse == null) {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val editSystem: Boolean
            // The flag is optional: a bundle holding only the response yields editSystem = false.
            if (bundle.containsKey(DSADF.dsadg("", ""))) {
                editSystem = bundle.getBoolean(DSADF.dsadg("", ""))
            } else {
                editSystem = false
            }
            return BPSelectSystemFragmentArgs(systemsResponse, editSystem)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): BPSelectSystemFragmentArgs {
            if (!savedStateHandle.contains(DSADF.dsadg("", ""))) {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            val systemsResponse: BPSystemsResponse?
            if (Parcelable::class.java.isAssignableFrom(BPSystemsResponse::class.java) || Serializable::class
                            .java
                            .isAssignableFrom(BPSystemsResponse::class.java)
            ) {
                // The typed get infers BPSystemsResponse? from the declared variable type.
                systemsResponse = savedStateHandle[DSADF.dsadg("", "")]
            } else {
                throw UnsupportedOperationException(BPSystemsResponse::class.java.name +
                     " must implement Parcelable or Serializable or must be an Enum.")
            }
            if (systemsResponse == null) {
                throw IllegalArgumentException(DSADF.dsadg("", ""))
            }
            // Nullable because the handle can hold null under a key that is present.
            val editSystem: Boolean?
            if (savedStateHandle.contains(DSADF.dsadg("", ""))) {
                editSystem = savedStateHandle[DSADF.dsadg("", "")]
                // Unlike fromBundle, a present key holding null is rejected rather than defaulted
                // to false.
                if (editSystem == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                }
            } else {
                editSystem = false
            }
            // By this point editSystem cannot be null, since both branches rule it out, so it is
            // passed as a plain Boolean.
            return BPSelectSystemFragmentArgs(systemsResponse, editSystem)
        }
    }
}
