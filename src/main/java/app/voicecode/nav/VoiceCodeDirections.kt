/*
 * Navigation action to the voice code creation screen, carrying the voice code status and an
 * optional reset authorization as Bundle arguments. The companion factory builds the action, and
 * the arguments getter decides at runtime whether each value goes in as Parcelable or
 * Serializable.
 */
package app.voicecode.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.voicecode.VoiceCodeStatus
import com.zaldetra.global.telrerio.model.voicecode.ResetVoiceAuthorization
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class VoiceCodeDirections {
    data class NavigateToVoiceCodeCreateFragment(
        val status: VoiceCodeStatus,
        val resetObject: ResetVoiceAuthorization? = null
    ) : NavDirections {
        override val actionId: Int get() = R.id.navigateToVoiceCodeCreateFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            // Parcelable is tried before Serializable; a status type that is neither makes every
            // read of arguments throw.
            if (Parcelable::class.java.isAssignableFrom(VoiceCodeStatus::class.java)) {
                result.putParcelable(DSADF.dsadg("", ""), status as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(VoiceCodeStatus::class.java)) {
                result.putSerializable(DSADF.dsadg("", ""), status as Serializable)
            } else {
                throw UnsupportedOperationException(
                    VoiceCodeStatus::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // Unlike status, a reset type that is neither adds nothing, and a null resetObject is
            // stored under its key as a null entry.
            if (Parcelable::class.java.isAssignableFrom(ResetVoiceAuthorization::class.java)) {
                result.putParcelable(DSADF.dsadg("", ""), resetObject as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(ResetVoiceAuthorization::class.java)) {
                result.putSerializable(DSADF.dsadg("", ""), resetObject as Serializable?)
            }
            return result
        }
    }

    companion object {
        /**
         * Callers may omit resetObject, which then stays null in the arguments.
         */
        fun navigateToVoiceCodeCreate(status: VoiceCodeStatus, resetObject:
        ResetVoiceAuthorization? = null): NavDirections = NavigateToVoiceCodeCreateFragment(status, resetObject)
    }
}
