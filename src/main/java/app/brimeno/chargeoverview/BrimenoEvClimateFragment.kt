/*
 * Fragment that only inflates its view binding and returns the root view.
 */
package app.brimeno.chargeoverview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import com.zaldetra.global.telrerio.databinding.FragmentBrimenoClimateOverviewBinding

/**
 * Climate Schedule overview fragment of the Brimeno charge hub.
 */
class BrimenoEvClimateFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so no views are held after they are
     * destroyed.
     */
    private var _binding: FragmentBrimenoClimateOverviewBinding? = null

    companion object {
        fun newInstance() = BrimenoEvClimateFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to container
        // itself.
        _binding = FragmentBrimenoClimateOverviewBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
