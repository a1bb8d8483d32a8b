/*
 * Supplies the navigation actions that lead out of the trip report screens. Screens without
 * arguments get an ActionOnlyNavDirections, and screens with arguments get a private data class.
 * Each data class packs its fields into a new Bundle every time arguments is read, with each key
 * coming from DSADF.dsadg. Callers use only the companion functions, so the data classes stay
 * hidden. Being data classes, two actions with equal fields compare equal.
 */
package app.melledor.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.TipType
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class TripReportDirections {
    /**
     * Carries a time range and a title to the subset list. The three values go under three
     * separate keys, and nothing checks that startTime comes before endTime.
     */
    private data class OpenTripReportSubsetList(
        val startTime: Long,
        val endTime: Long,
        val title: String,
    ) : NavDirections {
        override val actionId: Int = R.id.openTripReportSubsetList

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putLong(DSADF.dsadg("", ""), this.startTime)
                result.putLong(DSADF.dsadg("", ""), this.endTime)
                result.putString(DSADF.dsadg("", ""), this.title)
                return result
            }
    }

    /**
     * Passes one trip id to the summary map, in the same way the trip map view action does.
     */
    private data class NavigateToTripReportSummaryMapFragment(
        val tripId: String = DSADF.dsadg("", ""),
    ) : NavDirections {
        override val actionId: Int = R.id.navigateToTripReportSummaryMapFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString(DSADF.dsadg("", ""), this.tripId)
                return result
            }
    }

    private data class NavigateToEco2SubIndexDetailFragmentFromDrivingReports(
        val ecoSubIndexDetails: Int,
        val ecoSubindexDetailsTitle: String?,
        val ecoSubindexDetailsType: TipType,
    ) : NavDirections {
        override val actionId: Int = R.id.navigateToEco2SubIndexDetailFragmentFromDrivingReports

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putInt(DSADF.dsadg("", ""), this.ecoSubIndexDetails)
                // The title is nullable, so a null title is stored as a null string rather than
                // being left out.
                result.putString(DSADF.dsadg("", ""), this.ecoSubindexDetailsTitle)
                // Chooses how to store the tip type at run time. Parcelable is tested first, so a
                // type that implements both interfaces is stored as Parcelable. If it implements
                // neither, the exception is thrown only when arguments is read, not when the
                // action is built.
                if (Parcelable::class.java.isAssignableFrom(TipType::class.java)) {
                    result.putParcelable(DSADF.dsadg("", ""),
                        this.ecoSubindexDetailsType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(TipType::class.java)) {
                    result.putSerializable(DSADF.dsadg("", ""), this.ecoSubindexDetailsType)
                } else {
                    throw UnsupportedOperationException(TipType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    /**
     * These are the only entry points. Each call makes a new action object, and the
     * ActionOnlyNavDirections ones carry no arguments.
     */
    companion object {
        fun openTripReportList(): NavDirections =
            ActionOnlyNavDirections(R.id.openTripReportList)

        fun openEco2TripAssessments(): NavDirections =
            ActionOnlyNavDirections(R.id.navigateToEco2TripAssessmentsFragmentFromDrivingReports)

        fun openTripReportSubset(
            startTime: Long,
            endTime: Long,
            title: String,
        ): NavDirections = OpenTripReportSubsetList(startTime, endTime, title)

        fun openTripReportSummaryMap(tripId: String = DSADF.dsadg("", "")): NavDirections =
            NavigateToTripReportSummaryMapFragment(tripId)

        fun openProfiles(): NavDirections =
            ActionOnlyNavDirections(R.id.openProfilesScreen)

        fun openEco2Splash(): NavDirections =
            ActionOnlyNavDirections(R.id.openEco2SplashScreen)

        /**
         * ecoSubIndexDetails is passed as a plain Int, and the title may be null. Both are
         * forwarded unchanged to the detail action.
         */
        fun openEcoSubIndexDetail(
            ecoSubIndexDetails: Int,
            ecoSubindexDetailsTitle: String?,
            ecoSubindexDetailsType: TipType,
        ): NavDirections =
            NavigateToEco2SubIndexDetailFragmentFromDrivingReports(
                ecoSubIndexDetails, ecoSubindexDetailsTitle, ecoSubindexDetailsType)
    }
}
