/*
 * Reacts to the busy flag by disabling the clear button and putting it into its loading look while
 * work runs, then tints any Lottie drawables on the button.
 */
package app.clear.personaldata.ui

import androidx.lifecycle.Observer
import app.util.applyColorFilter
import com.airbnb.lottie.LottieDrawable
import com.fca.myconnect.fiat.R

class LoadingStateObserver(private val fragment: RemoteClearPersonalDataFragment) : Observer<Any> {

    override fun onChanged(isLoading: Any) {
        // The cast throws ClassCastException for any non-Boolean value, so the observed stream
        // must emit Booleans.
        isLoading as Boolean

        fragment.requireBinding().clearPersonalDataBtn.isEnabled = isLoading.not()
        fragment.requireBinding().clearPersonalDataBtn.setLoading(isLoading)

        // When idle, the method stops after re-enabling the button and skips tinting.
        if (isLoading.not()) return

        fragment.requireBinding().clearPersonalDataBtn.compoundDrawables.forEach { drawable ->
            when (drawable) {
                is LottieDrawable -> {
                    drawable.applyColorFilter(fragment.colorOf(R.color.jeep_secondary))
                }

                else -> Unit
            }
        }
    }
}
