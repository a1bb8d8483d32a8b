/*
 * Fragment whose companion builds instances that carry a title, a back flag and a device type in
 * their arguments.
 */
package app.fragment

import androidx.core.os.bundleOf
import app.base.BaseFragment

class VehicleSetupFragment : BaseFragment() {

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_BACK_ENABLED = "backEnabled"
        private const val ARG_DEVICE_TYPE = "deviceType"

        /**
         * The values go under the private keys of the arguments bundle, so they survive fragment
         * recreation.
         */
        fun newInstance(title: String, backEnabled: Boolean, deviceType: String) = VehicleSetupFragment().apply {
            arguments = bundleOf(
                ARG_TITLE to title,
                ARG_BACK_ENABLED to backEnabled,
                ARG_DEVICE_TYPE to deviceType
            )
        }
    }
}
