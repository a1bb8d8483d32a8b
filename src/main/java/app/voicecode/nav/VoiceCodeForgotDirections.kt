/*
 * Builds the navigation directions for the forgotten voice code flow. The companion factory wraps
 * either a security questions array or a notification preference in a NavDirections data class.
 * The navigation component then reads that object's actionId and arguments, and each read of
 * arguments builds a fresh Bundle keyed by DSADF.dsadg.
 */
package app.voicecode.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.NOTIF_PREFERENCE
import com.zaldetra.global.telrerio.model.voicecode.VoiceCodeSecurityQuestions
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class VoiceCodeForgotDirections {
    companion object ForgotDirectionsFactory {
        /**
         * The array is stored as passed; it is only cast and put into a Bundle when arguments is
         * read.
         */
        fun createQnaDirections(securityQna: Array<VoiceCodeSecurityQuestions>): NavDirections =
            OpenQnaFragment(
                securityQna = securityQna
            )
        fun createForgotDirections(otpCase: NOTIF_PREFERENCE): NavDirections =
            NavigateToVoiceCodeForgotFragment(
                otpCase = otpCase
            )
    }

    data class OpenQnaFragment(val securityQna: Array<VoiceCodeSecurityQuestions>) :
        NavDirections {
        override val actionId: Int = R.id.openQnaFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                val key = DSADF.dsadg("", "")
                // The cast needs VoiceCodeSecurityQuestions to implement Parcelable, because the
                // array's runtime element type is checked; if it doesn't, reading arguments throws
                // ClassCastException.
                result.putParcelableArray(key, securityQna as Array<out Parcelable>)
                return result
            }
    }

    data class NavigateToVoiceCodeForgotFragment(
        val otpCase: NOTIF_PREFERENCE
    ) : NavDirections {
        override val actionId: Int = R.id.navigateToVoiceCodeForgotFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                when {
                    // Parcelable is tested before Serializable, so a type that implements both is
                    // stored with putParcelable. An enum that is not Parcelable fails the first
                    // test and takes the second branch, since every Java enum is Serializable.
                    Parcelable::class.java.isAssignableFrom(NOTIF_PREFERENCE::class.java) -> {
                        val key = DSADF.dsadg("", "")
                        result.putParcelable(key, otpCase as Parcelable)
                    }
                    Serializable::class.java.isAssignableFrom(NOTIF_PREFERENCE::class.java) -> {
                        val key = DSADF.dsadg("", "")
                        result.putSerializable(key, otpCase as java.io.Serializable)
                    }
                    else -> throw UnsupportedOperationException(
                        NOTIF_PREFERENCE::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return result
            }
    }
}
