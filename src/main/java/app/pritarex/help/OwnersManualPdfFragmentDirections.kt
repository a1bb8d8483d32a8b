/*
 * Packages the arguments for opening the owner's-manual PDF screen. create builds
 * OpenOwnersManualPdfFragment from a document Uri, a title and an enrollment-flow flag. Its
 * arguments getter writes all three into a new Bundle on each read, under keys from DSADF.dsadg.
 */
package app.pritarex.help

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class OwnersManualPdfFragmentDirections private constructor() {
    data class OpenOwnersManualPdfFragment(
        val uri: Uri,
        val title: String,
        val isFromEnrollmentFlow: Boolean = false,
    ) : NavDirections {
        override val actionId: Int = R.id.openOwnersManualPdfFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            // android.net.Uri implements Parcelable, so the first branch runs; the Serializable
            // and exception branches are not reached for this type.
            if (Parcelable::class.java.isAssignableFrom(Uri::class.java)) {
                result.putParcelable(DSADF.dsadg("", ""), this.uri as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Uri::class.java)) {
                result.putSerializable(DSADF.dsadg("", ""), this.uri as Serializable)
            } else {
                throw UnsupportedOperationException(Uri::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // title is non-null String, so an actual string value is always stored under this key.
            result.putString(DSADF.dsadg("", ""), this.title)
            // The flag defaults to false, so only callers that pass true mark the screen as opened
            // from the enrollment flow.
            result.putBoolean(DSADF.dsadg("", ""), this.isFromEnrollmentFlow)
            return result
        }
    }

    companion object {
        fun create(
            uri: Uri,
            title: String,
            isFromEnrollmentFlow: Boolean = false,
        ): NavDirections = OpenOwnersManualPdfFragment(uri, title, isFromEnrollmentFlow)
    }
}
