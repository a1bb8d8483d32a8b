/*
 * Carries one GetMyDealerResponse as navigation arguments and converts it to and from a Bundle or
 * a SavedStateHandle. The writers store the dealer under "myDealer". They use Parcelable storage
 * when the response class implements Parcelable, and Serializable storage otherwise. The two
 * companion readers rebuild the arguments through three checks in order: the key is present, the
 * class is storable, and the stored value is non-null. They throw at the first check that fails.
 */
package com.zaldetra.global.telrerio.fragment.dealer

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.xtn.seapsdk.DSADF
import java.io.Serializable

/**
 * Implements NavArgs so navigation can supply it; the dealer is required and has no default.
 */
data class DealerDetailsContainerFragmentArgs(
    val myDealer: GetMyDealerResponse
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked before Serializable, so a class implementing both is written
        // through putParcelable.
        if (Parcelable::class.java.isAssignableFrom(GetMyDealerResponse::class.java)) {
            result.putParcelable("myDealer", this.myDealer as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(GetMyDealerResponse::class.java)) {
            result.putSerializable("myDealer", this.myDealer as Serializable)
        } else {
            // The check runs on the class itself rather than on the instance, so every call fails
            // the same way.
            throw UnsupportedOperationException(GetMyDealerResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        return result
    }

    /**
     * Follows toBundle with the same branch order and the same exception, but writes into a new
     * SavedStateHandle.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(GetMyDealerResponse::class.java)) {
            result.set("myDealer", this.myDealer as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(GetMyDealerResponse::class.java)) {
            result.set("myDealer", this.myDealer as Serializable)
        } else {
            throw UnsupportedOperationException(GetMyDealerResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DealerDetailsContainerFragmentArgs {
            // The class loader is set before reading so the stored dealer object can be
            // unmarshalled with this app's classes.
            bundle.classLoader = DealerDetailsContainerFragmentArgs::class.java.classLoader
            // A missing key is reported as IllegalArgumentException before any type check runs.
            if (!bundle.containsKey(DSADF.dsadg(
                    "",
                    ""
                ))
            ) {
                throw IllegalArgumentException(DSADF.dsadg(
                    "",
                    ""
                ))
            } else if (!Parcelable::class.java.isAssignableFrom(GetMyDealerResponse::class.java) && !Serializable::class.java.isAssignableFrom(
                    GetMyDealerResponse::class.java
                )
            ) {
                throw UnsupportedOperationException(GetMyDealerResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            } else {
                // bundle.get returns the stored object untyped; the nullable cast lets a stored
                // null reach the null check below instead of failing at the cast.
                val myDealer = bundle.get(DSADF.dsadg(
                    "",
                    ""
                )) as GetMyDealerResponse?
                return if (myDealer == null) {
                    throw IllegalArgumentException(DSADF.dsadg(
                        "",
                        ""
                    ))
                } else {
                    DealerDetailsContainerFragmentArgs(
                        myDealer
                    )
                }
            }
        }

        /**
         * Runs the same three checks as fromBundle, in the same order, against the
         * SavedStateHandle.
         */
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): DealerDetailsContainerFragmentArgs {
            val isContainmyDealer =
                savedStateHandle.contains(DSADF.dsadg("", ""))

            return if (!isContainmyDealer) {
                throw IllegalArgumentException(DSADF.dsadg(
                    "",
                    ""
                ))
            } else if (!Parcelable::class.java.isAssignableFrom(GetMyDealerResponse::class.java) && !Serializable::class.java.isAssignableFrom(
                    GetMyDealerResponse::class.java
                )
            ) {
                throw UnsupportedOperationException(GetMyDealerResponse::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            } else {
                val myDealer = savedStateHandle.get<GetMyDealerResponse?>(DSADF.dsadg("",
                        ""))

                // A key that is present but mapped to null is rejected, so contains alone does not
                // guarantee a usable dealer.
                if (myDealer == null) {
                    throw IllegalArgumentException(DSADF.dsadg("", ""))
                } else {
                    return DealerDetailsContainerFragmentArgs(
                        myDealer
                    )
                }
            }
        }
    }
}
