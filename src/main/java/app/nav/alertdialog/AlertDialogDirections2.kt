/*
 * Holds the navigation actions for the alert dialog flows. The companion factories return a plain
 * alert dialog action, a details action or a schedule tutorial action that carries no arguments.
 * The two data classes carry the same six fields and fill their argument Bundle the same way. They
 * differ only in the action id the navigation controller uses to pick the destination.
 */
package app.nav.alertdialog

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class AlertDialogDirections2 {
    companion object {
        fun toOpenAlertDialog(
            tag: String?,
            title: String,
            message: String,
            positiveText: String,
            negativeText: String? = null,
            isCancelable: Boolean = false
        ): NavDirections = OpenAlertDialog(tag, title, message, positiveText, negativeText, isCancelable)

        /**
         * Returns this file's own OpenAlertDialogDetails, which is a separate type from the one in
         * AlertDialogDetailsDirections even though both use R.id.openAlertDialogDetails.
         */
        fun toOpenAlertDialogDetails(
            tag: String?,
            title: String,
            message: String,
            positiveText: String,
            negativeText: String? = null,
            isCancelable: Boolean = false
        ): NavDirections = OpenAlertDialogDetails(tag, title, message, positiveText, negativeText, isCancelable)

        /**
         * ActionOnlyNavDirections carries only the action id, so this navigation passes an empty
         * argument Bundle.
         */
        fun openScheduleTutorial(): NavDirections = ActionOnlyNavDirections(R.id.openScheduleTutorialFragment)
    }

    data class OpenAlertDialog(
        val tag: String?,
        val title: String,
        val message: String,
        val positiveText: String,
        val negativeText: String? = null,
        val isCancelable: Boolean = false
    ) : NavDirections {
        override val actionId: Int get() = R.id.openAlertDialog

        /**
         * Each read allocates a new Bundle. Tag and negativeText may be stored as null values, so
         * the destination must treat those two arguments as nullable.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString(DSADF.dsadg("", ""), this.tag)
            result.putString(DSADF.dsadg("", ""), this.title)
            result.putString(DSADF.dsadg("", ""), this.message)
            result.putString(DSADF.dsadg("", ""), this.positiveText)
            result.putString(DSADF.dsadg("", ""), this.negativeText)
            result.putBoolean(DSADF.dsadg("", ""), this.isCancelable)
            return result
        }
    }

    data class OpenAlertDialogDetails(
        val tag: String?,
        val title: String,
        val message: String,
        val positiveText: String,
        val negativeText: String? = null,
        val isCancelable: Boolean = false
    ) : NavDirections {
        override val actionId: Int get() = R.id.openAlertDialogDetails

        /**
         * Same key scheme as OpenAlertDialog, so only the actionId above changes which destination
         * receives these arguments.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString(DSADF.dsadg("", ""), this.tag)
            result.putString(DSADF.dsadg("", ""), this.title)
            result.putString(DSADF.dsadg("", ""), this.message)
            result.putString(DSADF.dsadg("", ""), this.positiveText)
            result.putString(DSADF.dsadg("", ""), this.negativeText)
            result.putBoolean(DSADF.dsadg("", ""), this.isCancelable)
            return result
        }
    }
}
