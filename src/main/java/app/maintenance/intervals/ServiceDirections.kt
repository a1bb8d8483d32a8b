/*
 * Builds the navigation requests for the service and maintenance screens: each factory method
 * picks an action ID from R.id and, where the destination takes an argument, wraps that argument
 * in a small NavDirections class. A navigation controller reads actionId and then the arguments
 * getter, which builds a fresh Bundle on each read and stores the value under a key returned by
 * DSADF.dsadg. Object arguments go in as Parcelable or Serializable depending on which interface
 * their class implements, checked at runtime on the class rather than on the instance.
 */
package app.maintenance.intervals

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.jeepwave.GetJeepWaveInfo
import com.zaldetra.global.telrerio.model.servicescheduler.MaintenanceAncillaryResponse
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceHistoryItem
import com.xtn.seapsdk.DSADF
import java.io.Serializable

/**
 * The private constructor leaves the companion Factory as the only way to obtain directions.
 */
class ServiceDirections private constructor() {
    companion object Factory {
        /**
         * Dealer coupons and recall details carry no arguments, so ActionOnlyNavDirections with
         * just the action ID is enough.
         */
        fun openDealerCoupons(): NavDirections {
            return ActionOnlyNavDirections(R.id.openDealerCouponsFragment)
        }

        fun openRecallDetails(): NavDirections {
            return ActionOnlyNavDirections(R.id.openRecallDetails)
        }

        fun openHistoryRecordDetails(item: ServiceHistoryItem): NavDirections {
            return HistoryRecordDetailsDirections(item)
        }

        /**
         * Defaults to null; AddHistoryRecordDirections then writes a null entry rather than
         * omitting the key, as long as the item class is Parcelable or Serializable.
         */
        fun openAddHistoryRecord(item: ServiceHistoryItem? = null): NavDirections {
            return AddHistoryRecordDirections(item)
        }

        fun openServiceDetail(list: Array<String>): NavDirections {
            return ServiceDetailDirections(list)
        }

        fun openServiceTips(ancillaries: Array<MaintenanceAncillaryResponse>): NavDirections {
            return ServiceTipsDialogDirections(ancillaries)
        }

        fun openJeepWaveCare(info: GetJeepWaveInfo? = null): NavDirections {
            return JeepWaveCareDirections(info)
        }
    }

    /**
     * Requires a non-null item; its equals and hashCode come from the data class and compare the
     * item.
     */
    data class HistoryRecordDetailsDirections(val item: ServiceHistoryItem) : NavDirections {
        override val actionId = R.id.openHistoryRecordDetailsFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Parcelable is tried first, so a class implementing both interfaces is always
                // stored with putParcelable.
                if (Parcelable::class.java.isAssignableFrom(ServiceHistoryItem::class.java)) {
                    result.putParcelable(
                        DSADF.dsadg(
                            "",
                            ""
                        ),
                        this.item as Parcelable
                    )
                } else if (Serializable::class.java.isAssignableFrom(ServiceHistoryItem::class.java)) {
                    result.putSerializable(
                        DSADF.dsadg(
                            "",
                            ""
                        ), this.item as Serializable
                    )
                } else {
                    // With neither interface, building arguments fails here, on each read of the
                    // property, rather than when the directions are created.
                    throw UnsupportedOperationException(ServiceHistoryItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }

        override fun toString(): String {
            return "OpenHistoryRecordDetailsFragment(serviceHistoryItem=$item)"
        }
    }

    /**
     * Same argument handling as HistoryRecordDetailsDirections, but the item may be null.
     */
    data class AddHistoryRecordDirections(val item: ServiceHistoryItem? = null) : NavDirections {
        override val actionId = R.id.openAddHistoryRecordFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(ServiceHistoryItem::class.java)) {
                    result.putParcelable(
                        DSADF.dsadg(
                            "",
                            ""
                        ), this.item as Parcelable?
                    )
                } else if (Serializable::class.java.isAssignableFrom(ServiceHistoryItem::class.java)) {
                    result.putSerializable(
                        DSADF.dsadg(
                            "",
                            ""
                        ), this.item as Serializable?
                    )
                }
                // If the item class implements neither interface, the Bundle comes back empty and
                // no exception is thrown.
                return result
            }

        override fun toString(): String {
            return "OpenAddHistoryRecordFragment(serviceHistoryItem=$item)"
        }
    }

    /**
     * Carries a string array stored with putStringArray under the key from DSADF.dsadg.
     */
    data class ServiceDetailDirections(val list: Array<String>) : NavDirections {
        override val actionId = R.id.openServiceAndMaintenanceServiceDetailFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putStringArray(
                    DSADF.dsadg(
                        "",
                        ""
                    ), this.list
                )
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ServiceDetailDirections

            if (list != other.list) return false

            return true
        }

        override fun hashCode(): Int {
            // Hashes the array's elements, so two instances holding arrays with equal contents
            // hash alike.
            return list.contentHashCode()
        }

        override fun toString(): String {
            // contentToString prints the elements; plain array interpolation would print only the
            // type and identity hash.
            return "OpenServiceAndMaintenanceServiceDetailFragment(list=${list.contentToString()})"
        }
    }

    data class ServiceTipsDialogDirections(val ancillaries: Array<MaintenanceAncillaryResponse>) :
        NavDirections {
        override val actionId = R.id.openServiceAndMaintenanceTipsDialogFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The cast is unchecked at compile time; at runtime it succeeds only if the array
                // object's element type is Parcelable or a subtype of it, otherwise a
                // ClassCastException is thrown before putParcelableArray is reached.
                @Suppress("UNCHECKED_CAST")
                result.putParcelableArray(
                    DSADF.dsadg(
                        "",
                        ""
                    ), this.ancillaries as Array<Parcelable>
                )
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ServiceTipsDialogDirections

            if (ancillaries != other.ancillaries) return false

            return true
        }

        override fun hashCode(): Int {
            // Like ServiceDetailDirections, hashes by element contents.
            return ancillaries.contentHashCode()
        }

        override fun toString(): String {
            return "OpenServiceAndMaintenanceTipsDialogFragment(ancillaries=${ancillaries.contentToString()})"
        }
    }

    /**
     * Optional info is handled like the nullable history item: Parcelable first, then
     * Serializable, otherwise an empty Bundle.
     */
    data class JeepWaveCareDirections(val info: GetJeepWaveInfo? = null) : NavDirections {
        override val actionId = R.id.openJeepWaveCustomerCareFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(GetJeepWaveInfo::class.java)) {
                    result.putParcelable(
                        DSADF.dsadg(
                            "",
                            ""
                        ), this.info as Parcelable?
                    )
                } else if (Serializable::class.java.isAssignableFrom(GetJeepWaveInfo::class.java)) {
                    result.putSerializable(
                        DSADF.dsadg(
                            "",
                            ""
                        ), this.info as Serializable?
                    )
                }
                return result
            }

        override fun toString(): String {
            // The printed label uses the action name with the argument's own toString.
            return "OpenJeepWaveCustomerCareFragment(jeepWaveInfo=$info)"
        }
    }
}
