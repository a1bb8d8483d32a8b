/*
 * Shows a screen for clearing personal data for one vehicle, identified by a string argument. On
 * view creation it attaches observers to the status view model's available and busy streams, then
 * starts the view model with that argument. The button opens a confirmation dialog whose positive
 * action hands off to ActivityLauncher, and the results come back through onActivityResult to the
 * same launcher. The host activity's toolbar is restyled on each resume. The view model is shared
 * with the vehicle detail fragment when that fragment is found by tag, and is otherwise scoped to
 * this fragment.
 */
package app.clear.personaldata.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import app.banner.createAlertDialog
import app.base.BaseFragment
import app.core.data.ActivityLauncher
import app.core.data.GraphicStyleHelper
import app.util.applyTextStyle
import app.util.getLocalizedString
import app.util.gone
import app.util.setViewDescription
import app.util.show
import app.vehicle.info.VehicleDetailFragment
import app.vehicle.viewmodel2.VehicleStatusViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.AccountProfileActivity
import com.zaldetra.global.telrerio.databinding.FragmentRemoteClearPersonalDataBinding
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class RemoteClearPersonalDataFragment : BaseFragment() {

    companion object {
        /**
         * Stores the argument under the key made by the same call that the argument property reads
         * back, so instances need this bundle entry.
         */
        fun newInstance(argument: String): RemoteClearPersonalDataFragment {
            val fragment = RemoteClearPersonalDataFragment()
            fragment.arguments = bundleOf(
                DSADF.dsadg("", "") to argument
            )
            return fragment
        }
    }

    /**
     * Read on first access in onViewCreated, and a missing value throws RuntimeException instead
     * of passing on null. NONE mode skips synchronization, so it assumes access from a single
     * thread.
     */
    private val argument: String by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getString(DSADF.dsadg("", ""))
            ?: throw RuntimeException(DSADF.dsadg("", ""))
    }

    // Shares the view model with the vehicle detail screen when that screen is present.
    private fun findViewModelOwner(): ViewModelStoreOwner =
        requireActivity().supportFragmentManager.findFragmentByTag(
            VehicleDetailFragment::class.java.canonicalName
        ) ?: this

    /**
     * The owner lookup runs when the view model is first used in onViewCreated, so the tag search
     * happens then and not at construction.
     */
    private val viewModel: VehicleStatusViewModel by viewModels(
        ownerProducer = { this.findViewModelOwner() }
    )

    /**
     * Set in onCreateView, and reading binding before that throws NullPointerException.
     */
    private var _binding: FragmentRemoteClearPersonalDataBinding? = null
    private val binding: FragmentRemoteClearPersonalDataBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentRemoteClearPersonalDataBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindListeners()
        observeLoadingState()

        // Starts work only after both observers are attached, and they are tied to
        // viewLifecycleOwner so they stop when the view is destroyed.
        viewModel.startWithVin(argument)
    }

    private fun bindListeners() {
        viewModel.available.observe(viewLifecycleOwner, AvailableStateObserver(this))
        binding.clearPersonalDataBtn.setOnClickListener {
            showClearConfirmDialog()
        }
    }

    private fun observeLoadingState() {
        viewModel.busy.observe(viewLifecycleOwner, LoadingStateObserver(this))
    }

    private fun showClearConfirmDialog() {
        val context: Context = requireContext()
        // The positive action launches through ActivityLauncher with this fragment, which connects
        // it to onActivityResult below. Both buttons dismiss the dialog.
        createAlertDialog(
            context = context,
            title = getLocalizedString(DSADF.dsadg("", "")),
            message = getLocalizedString(DSADF.dsadg("", "")),
            positive = getLocalizedString(DSADF.dsadg("", "")),
            negative = getLocalizedString(DSADF.dsadg("", "")),
            onPositive = { dialog, _ ->
                ActivityLauncher.launch(
                    context = this.hostActivity(),
                    fragment = this
                )
                dialog.dismiss()
            },
            onNegative = { dialog, _ ->
                dialog.dismiss()
            },
            positiveCta = resources.getTextArray(R.array.V_M_036),
            negativeCta = resources.getTextArray(R.array.V_M_035)
        )
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every request code and result to ActivityLauncher without filtering them here.
        ActivityLauncher.handleActivityResult(
            context = this.hostActivity(),
            requestCode = requestCode,
            resultCode = resultCode,
            data = data
        )
    }

    private fun styleToolbar() {
        val host = hostActivity()
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        host as AccountProfileActivity
        // The !! makes a missing toolbar view fail immediately instead of failing later.
        val toolbar: Toolbar = host.findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.show()

        val toolbarLayout: View = toolbar.findViewById(R.id.toolbar_layout)
        toolbarLayout.show()

        val toolbarTitle: TextView = toolbar.findViewById<LocalizedTextView>(R.id.toolbar_title)!!
        toolbarTitle.show()
        toolbarTitle.text = getLocalizedString(DSADF.dsadg("", ""))
        toolbarTitle.applyTextStyle(DSADF.dsadg("", ""))

        val toolbarTitleLayout: View = toolbar.findViewById<ConstraintLayout>(R.id.toolbar_title_layout)!!
        toolbarTitleLayout.show()
        toolbarTitleLayout.setViewDescription(toolbarTitleLayout.resources.getTextArray(R.array.V_M_005))
        // Tapping the title area acts as back navigation.
        toolbarTitleLayout.setOnClickListener {
            hostActivity().onBackPressed()
        }

        // Hides toolbar controls that this screen does not use.
        val toolbarSave: View = toolbar.findViewById(R.id.toolbar_save)
        toolbarSave.gone()
        val toolbarTitleIcon: View = toolbar.findViewById(R.id.toolbar_ic_menu)
        toolbarTitleIcon.gone()
        val toolbarTitleNotifications: View = toolbar.findViewById(R.id.toolbar_ic_notifications)
        toolbarTitleNotifications.gone()
        val toolbarGarageArrow: View = toolbar.findViewById(R.id.toolbar_garage_title_arrow)
        toolbarGarageArrow.gone()

        toolbar.setBackgroundColor(
            GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor
        )
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so this screen's toolbar state is applied again each time the
        // fragment returns to the foreground.
        styleToolbar()
    }

    /**
     * Lets LoadingStateObserver reach the button, and throws if called before onCreateView.
     */
    internal fun requireBinding() = binding

    /**
     * Resolves a color resource against the fragment's context, and requireContext throws if the
     * fragment is detached.
     */
    internal fun colorOf(colorRes: Int): Int = androidx.core.content.ContextCompat.getColor(requireContext(), colorRes)

    /**
     * Passes the string straight to sendCommand and does not change the stored argument.
     */
    fun setArgument(blockCommand: String) = viewModel.sendCommand(blockCommand)
}
