package app.clear.personaldata.ui

import androidx.lifecycle.Observer

/** Lets the clear-personal-data button be used only while the operation is available for the vehicle. */
class AvailableStateObserver(private val fragment: RemoteClearPersonalDataFragment) : Observer<Boolean> {

    override fun onChanged(isAvailable: Boolean) {
        fragment.requireBinding().clearPersonalDataBtn.isEnabled = isAvailable
    }
}
