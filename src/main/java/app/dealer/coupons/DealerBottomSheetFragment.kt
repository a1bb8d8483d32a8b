/*
 * Hosts a nested navigation graph of dealer screens inside a bottom sheet. newInstance stores a
 * GetMyDealerResponse in the arguments, and onViewCreated passes those same arguments to the
 * graph's start destination. It also wires a button that opens maps at the dealer's coordinates
 * and shows that button only on the dealer details destination. The close button first walks back
 * through the nested back stack and asks the host to close only at the root.
 */
package app.dealer.coupons

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import app.base.BaseFragment
import app.util.openMaps
import app.util.goneIf
import com.fca.myconnect.fiat.R
import app.ui.finder.VehicleFinderMapActivity2
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.xtn.seapsdk.DSADF

class DealerBottomSheetFragment : BaseFragment() {

    /**
     * The host context implements this; it is called when a close press finds nothing left to pop
     * in the nested graph.
     */
    interface Callback {
        fun onCloseRequested()
    }

    companion object {
        fun newInstance(
            response: GetMyDealerResponse
        ): DealerBottomSheetFragment =
            DealerBottomSheetFragment()
                .apply {
                    arguments = bundleOf(
                        DSADF.dsadg("","") to response
                    )
                }

        /**
         * Reads the response back under the same DSADF.dsadg key that newInstance used. Maps opens
         * only when both latitude and longitude are non-null.
         */
        private fun openDealerMap(fragment: DealerBottomSheetFragment, view: View) {
            val dealer = fragment.requireArguments()[DSADF.dsadg("","")] as GetMyDealerResponse
            if (dealer.latitude != null && dealer.longitude != null) {
                fragment.requireActivity().openMaps(dealer.latitude, dealer.longitude)
            }
        }

        private fun updateShareVisibility(
            shareButton: View,
            controller: NavController,
            destination: NavDestination,
            bundle: Bundle?
        ) {
            // The button is gone on every destination other than dealerDetailsContainerFragment,
            // so moving deeper hides it and popping back shows it again.
            shareButton.goneIf(destination.id != R.id.dealerDetailsContainerFragment)
        }

        private fun onCloseClicked(
            controller: NavController,
            fragment: DealerBottomSheetFragment,
            view: View
        ) {
            // popBackStack returns false once the nested graph is at its start, so earlier presses
            // step back through inner screens and only a press at the root reaches the host.
            if (!controller.popBackStack()) {
                fragment.callback?.onCloseRequested()
            }
        }
    }

    var callback: Callback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // This is null when the host does not implement Callback, and then a close press at the
        // root does nothing.
        callback = context as? Callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dealer_bottom_sheet_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val navHostFragment =
            childFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController
        val navInflater = navController.navInflater
        val graph = navInflater.inflate(R.navigation.nav_graph_dealer)
        graph.setStartDestination(R.id.dealerDetailsContainerFragment)
        val args = this@DealerBottomSheetFragment.arguments
        // Passing the fragment's own arguments gives the start destination the dealer response.
        // The start destination is set in code before setGraph, so it replaces the one declared in
        // the graph resource.
        navController.setGraph(graph, args)
        val shareButton = view.findViewById<View>(R.id.share_button)
        shareButton.setOnClickListener { openDealerMap(this@DealerBottomSheetFragment, it) }
        navController.addOnDestinationChangedListener { controller, destination, bundle ->
            updateShareVisibility(shareButton, controller, destination, bundle)
        }
        val closeButton = view.findViewById<View>(R.id.close_button)
        closeButton.setOnClickListener { onCloseClicked(navController, this@DealerBottomSheetFragment, it)}
        val baseActivity = this.baseActivity

        if (baseActivity is VehicleFinderMapActivity2) {
            baseActivity.configureAccessibility(this)
        }
    }
}
