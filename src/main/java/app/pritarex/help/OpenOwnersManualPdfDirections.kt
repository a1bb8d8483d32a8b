/*
 * Describes a navigation action to the destination R.id.openOwnersManualPdfFragment that carries a
 * Uri, a title and an enrollment-flow flag. The companion create wraps these values in the action.
 * The Navigation library reads actionId and arguments, and the arguments Bundle is rebuilt on each
 * access.
 */
package app.pritarex.help

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class OpenOwnersManualPdfDirections {
    data class OpenOwnersManualPdfAction(
        val uri: Uri,
        val title: String,
        val isFromEnrollmentFlow: Boolean = false,
    ) : NavDirections {
        override val actionId: Int = R.id.openOwnersManualPdfFragment

        override val arguments: Bundle
            get() = Bundle().apply {
                // Uri is stored as Parcelable when possible, otherwise as Serializable
                if (Parcelable::class.java.isAssignableFrom(Uri::class.java)) {
                    // Each key comes from DSADF.dsadg, so the receiving fragment must read the
                    // values under the same keys.
                    putParcelable(DSADF.dsadg("", ""), this@OpenOwnersManualPdfAction.uri as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Uri::class.java)) {
                    putSerializable(DSADF.dsadg("", ""), this@OpenOwnersManualPdfAction.uri as Serializable)
                } else {
                    throw UnsupportedOperationException(
                        Uri::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                putString(DSADF.dsadg("", ""), this@OpenOwnersManualPdfAction.title)
                putBoolean(DSADF.dsadg("", ""), this@OpenOwnersManualPdfAction.isFromEnrollmentFlow)
            }

        /**
         * Names the target fragment rather than the action class, replacing the data-class default
         * text.
         */
        override fun toString(): String = "OpenOwnersManualPdfFragment(uri=$uri, title=$title, isFromEnrollmentFlow=$isFromEnrollmentFlow)"
    }

    companion object {
        /**
         * Returns the action typed only as NavDirections, with isFromEnrollmentFlow defaulting to
         * false as in the constructor.
         */
        fun create(
            uri: Uri,
            title: String,
            isFromEnrollmentFlow: Boolean = false,
        ): NavDirections = OpenOwnersManualPdfAction(uri, title, isFromEnrollmentFlow)
    }
}
