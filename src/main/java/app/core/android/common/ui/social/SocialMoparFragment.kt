package app.core.android.common.ui.social

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/**
 * Overlay page of the Mopar social login; the page data comes from the server's parameters.
 */
class SocialMoparFragment : Fragment() {

    /** The page parameters this fragment was created with. */
    @Suppress("UNCHECKED_CAST")
    val params: Map<String, Any?>?
        get() = arguments?.getSerializable(ARG_PARAMS) as? Map<String, Any?>

    companion object {
        private const val ARG_PARAMS = "params"

        fun newInstance(params: Map<String, Any?>?): SocialMoparFragment =
            SocialMoparFragment().apply {
                arguments = bundleOf(ARG_PARAMS to params?.let { HashMap(it) })
            }
    }
}
