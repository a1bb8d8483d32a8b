/*
 * Builds the navigation action that opens the eco sub-index detail screen. The companion factory
 * wraps three values in a NavDirections object, and its arguments getter packs them into a new
 * Bundle on every read, under keys returned by DSADF.dsadg.
 */
package app.melledor.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.TipType
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class Eco2SubIndexDetailFragmentDirections {
  data class NavigateToEco2SubIndexDetailFragment(
    public val ecoSubIndexDetails: Int,
    public val ecoSubindexDetailsTitle: String?,
    public val ecoSubindexDetailsType: TipType
  ) : NavDirections {
    /**
     * Navigation resolves the destination from this resource id and passes it the Bundle built
     * below.
     */
    public override val actionId: Int = R.id.navigateToEco2SubIndexDetailFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt(DSADF.dsadg("", ""),
            this.ecoSubIndexDetails)
        // The title may be null, and putString stores that null as is.
        result.putString(DSADF.dsadg("", ""), this.ecoSubindexDetailsTitle)
        // The class check runs at read time: if TipType is neither Parcelable nor Serializable,
        // reading arguments throws. An enum takes the Serializable branch because Java enums
        // implement Serializable.
        if (Parcelable::class.java.isAssignableFrom(TipType::class.java)) {
          result.putParcelable(DSADF.dsadg("", ""), this.ecoSubindexDetailsType as
              Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(TipType::class.java)) {
          result.putSerializable(DSADF.dsadg("", ""), this.ecoSubindexDetailsType as Serializable)
        } else {
          throw UnsupportedOperationException(TipType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    /**
     * Returns the NavDirections interface, so callers rely only on actionId and arguments.
     */
    public fun navigateToEco2SubIndexDetailFragment(
      ecoSubIndexDetails: Int,
      ecoSubindexDetailsTitle: String?,
      ecoSubindexDetailsType: TipType
    ): NavDirections = NavigateToEco2SubIndexDetailFragment(ecoSubIndexDetails,
        ecoSubindexDetailsTitle, ecoSubindexDetailsType)
  }
}
