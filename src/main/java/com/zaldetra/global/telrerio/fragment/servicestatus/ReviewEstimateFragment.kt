package com.zaldetra.global.telrerio.fragment.servicestatus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.zaldetra.global.telrerio.databinding.FragmentReviewEstimateBinding

/**
 * Review of the dealer's estimate for the work order.
 */
class ReviewEstimateFragment : Fragment() {

    lateinit var binding: FragmentReviewEstimateBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentReviewEstimateBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    /** Back from the estimate: previous screen of the flow, or leaves the flow when it is the first one. */
    fun handleBackNavigation() {
        if (!findNavController().popBackStack()) {
            activity?.finish()
        }
    }
}
