package app.fragment

import androidx.core.os.bundleOf
import app.base.BaseFragment

class DeviceStatusFragment : BaseFragment() {

    companion object {
        private const val ARG_TITLE = "title"

        fun newInstance(title: String) = DeviceStatusFragment().apply {
            arguments = bundleOf(ARG_TITLE to title)
        }
    }
}
