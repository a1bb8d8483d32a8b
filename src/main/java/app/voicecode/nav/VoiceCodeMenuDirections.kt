/*
 * Builds the navigation directions that lead out of the voice code menu. One factory method wraps
 * a status and an optional reset authorization in a NavDirections data class. The other returns
 * action-only directions that carry no arguments. When the navigation component reads arguments, a
 * new Bundle is filled with both values under keys from DSADF.dsadg.
 */
package app.voicecode.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.voicecode.VoiceCodeStatus
import com.zaldetra.global.telrerio.model.voicecode.ResetVoiceAuthorization
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class VoiceCodeMenuDirections {
    companion object MenuDirectionsFactory {
        /**
         * authorization defaults to null, so a caller that passes only a status still gets a
         * resetObject entry, holding null, whenever that type is Parcelable or Serializable.
         */
        fun createDirections(
            status: VoiceCodeStatus,
            authorization: ResetVoiceAuthorization? = null
        ): NavDirections =
            NavigateToVoiceCodeCreateFragment(
                status = status,
                resetObject = authorization
            )

        fun createForgotMenuDirections(): NavDirections =
            ActionOnlyNavDirections(R.id.openVoiceCodeForgotMenu)
    }

    data class NavigateToVoiceCodeCreateFragment(
        val status: VoiceCodeStatus,
        val resetObject: ResetVoiceAuthorization? = null
    ) : NavDirections {
        override val actionId: Int = R.id.navigateToVoiceCodeCreateFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The test is on the declared class, not the instance, so the same branch is taken
                // on every read. If the status type is neither Parcelable nor Serializable,
                // reading arguments throws instead of returning a partial Bundle.
                if (Parcelable::class.java.isAssignableFrom(VoiceCodeStatus::class.java)) {
                    val key = DSADF.dsadg("", "")
                    result.putParcelable(
                        key,
                        status as Parcelable
                    )
                } else if (Serializable::class.java.isAssignableFrom(VoiceCodeStatus::class.java)) {
                    val key = DSADF.dsadg("", "")
                    result.putSerializable(key, status as java.io.Serializable)
                } else {
                    throw UnsupportedOperationException(
                        VoiceCodeStatus::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                // This chain has no else branch, unlike the status chain. If
                // ResetVoiceAuthorization is neither Parcelable nor Serializable, resetObject is
                // left out and no exception is thrown.
                if (Parcelable::class.java.isAssignableFrom(ResetVoiceAuthorization::class.java)) {
                    val key = DSADF.dsadg("", "")
                    result.putParcelable(
                        key,
                        resetObject as Parcelable?
                    )
                } else if (Serializable::class.java.isAssignableFrom(ResetVoiceAuthorization::class.java)) {
                    val key = DSADF.dsadg("", "")
                    result.putSerializable(key, resetObject as java.io.Serializable?)
                }
                return result
            }
    }
}
