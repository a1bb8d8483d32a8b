package com.zaldetra.global.telrerio.fragment.dealer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.dealer.coupons.DealerDetailsFragment
import com.fca.myconnect.fiat.R

/**
 * Start of the dealer graph in the dealer bottom sheet (DealerBottomSheetFragment): holds the details of the dealer
 * of its args (DealerDetailsFragment), whose buttons lead on through this graph.
 */
class DealerDetailsContainerFragment : BaseFragment() {

    private val args: DealerDetailsContainerFragmentArgs by lazy {
        DealerDetailsContainerFragmentArgs.fromBundle(requireArguments())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_dealer_details_container, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            childFragmentManager
                .beginTransaction()
                .replace(R.id.dealer_fragment, DealerDetailsFragment.newInstance(args.myDealer))
                .commit()
        }
    }
}
