/*
 * Shows the eco-score splash screen and sets up its toolbar: a visible back arrow, a title taken
 * from the observed vehicle details, and hidden menu and info buttons. Tapping the background or
 * the title area goes back through the host activity. setupToolbar reads the fragment's view, so
 * it only works once onCreateView has returned, which is why onViewCreated calls it.
 */
package app.melledor.lasttrip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import app.util.gone
import app.util.setViewDescription
import app.util.show
import app.vehicle.viewmodel.MelleDorViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.WarningBadgeFab

class EcoSplashFragment : EcoTipsFragment() {

    val viewModel: MelleDorViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_eco_score_splash, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        view.findViewById<View>(R.id.eco_splash_background)?.setOnClickListener(this::onBackClick)
        view.findViewById<ImageView>(R.id.eco_coaching_icon)?.setBackgroundResource(R.drawable.ic_eco_v2_leaf_white)
    }

    private fun onBackClick(view: View) {
        hostActivity.onBackPressed()
    }

    private fun setupToolbar() {
        // With no view yet, the toolbar is left untouched.
        val rootView = view ?: return
        rootView.findViewById<Toolbar>(R.id.toolbar)?.let {
            val backArrow = it.findViewById<View>(R.id.toolbar_back_arrow)
            backArrow.show()
            // Tied to viewLifecycleOwner, so the title is set again each time the details change
            // and updates stop once the view is destroyed.
            viewModel.vehicleDetails.observe(viewLifecycleOwner) { vehicleDetails ->
                bindToolbarTitle(it, vehicleDetails)
            }
            // The !! throws if the toolbar has no title layout, unlike the other lookups here.
            it.findViewById<ConstraintLayout>(R.id.toolbar_title_layout)!!.apply {
                val title = resources.getTextArray(R.array.V_EC2_001)
                setViewDescription(title)
                setOnClickListener(::onTitleClick)
            }
            // These lookups are nullable, so a toolbar without these buttons is simply skipped.
            it.findViewById<WarningBadgeFab?>(R.id.toolbar_ic_menu)?.gone()
            it.findViewById<WarningBadgeFab?>(R.id.toolbar_ic_info)?.gone()
        }
    }

    private fun bindToolbarTitle(toolbar: Toolbar, vehicleDetails: VehicleDetails?) {
        // For example, a nickname of "  " counts as blank, so the model description is shown. If
        // the details or the vehicle are null, both branches give null.
        toolbar.findViewById<LocalizedTextView>(R.id.toolbar_title).text = when {
            vehicleDetails?.vehicle?.nickname.isNullOrBlank() -> vehicleDetails?.vehicle?.modelDescription
            else -> vehicleDetails?.vehicle?.nickname
        }
    }

    private fun onTitleClick(view: View) {
        hostActivity.onBackPressed()
    }

    companion object {
        fun newInstance(): EcoSplashFragment {
            return EcoSplashFragment()
        }
    }

}
