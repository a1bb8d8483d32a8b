/*
 * Drives the account profile screen: it fills in the user's name and a vehicle count, and lists
 * the garage vehicles in a RecyclerView whose rows are paired with a flag marking the selected
 * vehicle by VIN. Most behaviour is reactive: LiveData and a Flow from the activity-scoped
 * VehicleOrderViewModel and the fragment-scoped ProfileViewModel push state that becomes
 * visibility changes, loaders, banners and navigation. Which cards and buttons appear depends on
 * Firebase Remote Config flags, authentication state, the session's vehicles and its locale.
 * Whether the vehicle list is expanded is kept in viewModel.isLoading, so it survives view
 * recreation.
 */
package app.vehicle.info

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.banner.showNotificationBanner
import app.base.BaseFragment
import app.core.data.DebugLog
import app.core.data.GraphicStyleHelper
import app.core.data.observeLiveData
import app.geometry.DialogDefaults
import app.ui.adapter.GarageAdapter
import app.util.applyTextStyle
import app.util.getLocalizedString
import app.util.gone
import app.util.isNotBlank
import app.util.openUrl
import app.util.goneIf
import app.util.setVisible
import app.util.setViewDescription
import app.util.show
import app.vehicle.viewmodel.VehicleOrderViewModel
import app.vehicle.viewmodel.profile.ProfileViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.AccountProfileActivity
import com.zaldetra.global.telrerio.activity.CPALoggingVehicleQRActivity
import com.zaldetra.global.telrerio.activity.ConnectedProfileAccountActivity
import com.zaldetra.global.telrerio.activity.WebViewActivity
import com.zaldetra.global.telrerio.activity.deleteaccount.DeleteAccountActivity
import com.zaldetra.global.telrerio.activity.enrollment.AddNewVehicleActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.application.SeapWrapper
import com.zaldetra.global.telrerio.data.local.Preferences
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.databinding.FragmentAccountProfileBinding
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.cpa.CpaResponse
import com.zaldetra.global.telrerio.model.enrollment.LegalContentAndTerms
import com.zaldetra.global.telrerio.model.enrollment.isAddNewVinEnrollmentFlowVisible
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AccountProfileFragment : BaseFragment() {

    /** View binding, set between onCreateView and onDestroyView */
    private var _binding: FragmentAccountProfileBinding? = null
    /**
     * Non-null view of _binding; the !! throws if this is read before onCreateView or after
     * onDestroyView, so only view-lifecycle code may use it.
     */
    private val binding get() = _binding!!

    /**
     * Session object
     */
    override val appSettings get() = getSession()

    /**
     * Vehicles Count
     */
    private val vehicleCount: Int? = FcaApplication.repository.getCurrentVehicleState().value?.vehicles?.size

    /**
     * Latest list from viewModel.vehicles, kept so that expanding the section can decide whether
     * the RecyclerView has anything to show.
     */
    private var vehicleDetailsList: List<VehicleDetails>? = null

    /**
     * Shared with the host activity, so its state, including the expanded flag, outlives this
     * fragment's view.
     */
    val viewModel by activityViewModels<VehicleOrderViewModel>()

    private val connectedProfileViewModel by viewModels<ProfileViewModel>()

    /**
     * Read from Remote Config once, when the fragment instance is created, and not re-read on
     * later view creations.
     */
    private var connectedDriverProfileEnabled = Firebase.remoteConfig.getBoolean(DSADF.dsadg("", ""))

    /**
     * Evaluated on first access and then cached for the life of the fragment instance.
     */
    private val isAddVinFlowVisible: Boolean by lazy { isAddNewVinEnrollmentFlowVisible(Firebase.remoteConfig) }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive by the fragment.
        _binding = null
    }

    override fun onResume() {
        // The host must be an AccountProfileActivity; any other host makes these casts throw. The
        // toolbar and content are refreshed on every resume, not only the first.
        super.onResume()
        (getBaseActivity() as AccountProfileActivity).setupToolbar()
        (getBaseActivity() as AccountProfileActivity).refreshContent()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentAccountProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val graphicStyle = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", ""))
        val notificationMediumColor = graphicStyle.notificationMediumColor
        val pendingIcon = view.findViewById<AppCompatImageView>(R.id.pending_icon)
        // The icon may be absent from the layout, hence the safe call.
        pendingIcon?.setColorFilter(notificationMediumColor)

        SeapWrapper.generateSeapEvent(DSADF.dsadg("", ""))

        // Preferences may arrive null; bindUserFullName then leaves the name field as it is.
        viewModel.preferencesLiveData.observe(viewLifecycleOwner) { bindUserFullName(view, it) }

        // Vehicle Status
        view.findViewById<LocalizedTextView>(R.id.user_vehicles_profile).text = viewModel.selectPlural(vehicleCount!!, getVehicleCountText(vehicleCount), getVehicleCountLabel(vehicleCount))
        // Uses vehicleCount, which was captured when the fragment was constructed and is not
        // refreshed when the vehicle list changes.
        view.findViewById<LocalizedTextView>(R.id.header_title).text = getLocalizedString(viewModel.status)

        //Adapter to display the vehicles available on profile screen
        val mAdapter = GarageAdapter(
            clickListener = { view1 -> openVehicleItem(view1) },
            layoutRes = R.layout.row_garage_setting_item,
            isProfilePage = true,
            isMockRemoteStartFeatureActive = true,
        )
        // The adapter's click listener receives the row view, whose tag openVehicleItem reads as
        // the vehicle key.
        binding.garageVehiclesSettingsRv.layoutManager =
            LinearLayoutManager(binding.garageVehiclesSettingsRv.context)
        binding.garageVehiclesSettingsRv.adapter = mAdapter

        // Vehicles List fetched from view model
        viewModel.vehicles.observe(viewLifecycleOwner) { updateGarageList(mAdapter, it) }
        // Both observers rebuild the whole pair list, so a change of either the vehicles or the
        // selection re-marks every row.
        viewModel.selectedVehicleLiveData.observe(viewLifecycleOwner) {
            updateSelectedVehicle(mAdapter, it)
        }

        // Adding vehicle view click listener
        val addVehicleButton = binding.addVehicleButton.apply {
            applyTextStyle(DSADF.dsadg("", ""))
            // The button is passed in so its context can start the add-vehicle activity.
            setOnClickListener { onAddVehicleClick(this, it) }
        }

        // Adding vehicle order view click listener
        val trackOrder = binding.trackVehicleOrderButton.apply {
            applyTextStyle(DSADF.dsadg("", ""))
            setOnClickListener { onTrackOrderClick(it) }
        }

        // Expand/Collapse content onclick
        val expandableContent = binding.expandableVehicles.apply {
            setViewDescription(this, binding.expandableVehicles.resources.getTextArray(R.array.V_M_009))
            // The expand/collapse toggle; its description set here is replaced on every state
            // change by setExpandableVehiclesExpanded.
            setOnClickListener { onVehiclesExpandClick(it) }
        }

        // Driver Home Link
        val connectedDriverProfile = view.findViewById<View>(R.id.connected_driver_profile_card)
            .apply {
                setViewDescription(this, this.resources.getTextArray(R.array.V_M_014))
                setOnClickListener { onConnectedDriverClick(it) }
            }

        // Driver show/hide connected profile
        binding.connectedDriverProfileCard.setVisible(
            connectedDriverProfileEnabled && !getBaseActivity().settingsHelper.isAuthenticated()
        )

        // Account Profile Settings button click listener
        val accountSettings = view.findViewById<View>(R.id.settings_option_btn).apply {
            setViewDescription(this, this.resources.getTextArray(R.array.V_M_015))
        }
        // True when the session has no vehicle list, an empty one, or a locale containing the
        // given value; in that case the settings entry is hidden instead of wired.
        var isInternetNotAvailable =
            appSettings.vehicles?.isEmpty() ?: true || appSettings.locale.contains(DSADF.dsadg("", ""))
        if (isInternetNotAvailable.not()) {
            accountSettings.setOnClickListener { onSettingsClick(it) }
        } else {
            accountSettings.gone()
        }

        // Account Profile Delete button click listener
        val deleteAccount = view.findViewById<View>(R.id.delete_account_btn)
        deleteAccount?.let {
            // Visibility follows a flag from the view model; the listener is attached either way.
            it.setVisible(viewModel.isRemoteFlagEnabled())
            it.setOnClickListener{ onDeleteAccountClick(it) }
        }

        // Pending Actions
        FcaApplication.connectedTermsManager?.getPendingActions()?.observe(viewLifecycleOwner) {
            updatePendingActionsCard(it)
        }

        observeConnectedProfile()
        observeConnectedDriverFlag()
        observeQrLogin()
        // Each observer handles one outcome of the connected-driver flow started by
        // onConnectedDriverClick: a profile response, a loading flag, a QR login event, or an
        // alert.
        observeBanner()

        // Privacy Data
        observePrivacyData()

        // Nulls are dropped and collection runs only while the fragment is at least STARTED.
        // Because distinctUntilChanged sits after flowWithLifecycle, a value re-delivered when
        // collection resumes after a stop is dropped. Each true that passes registers the terms
        // observers.
        viewModel.loading.filterNotNull()
            .flowWithLifecycle(lifecycle)
            .distinctUntilChanged()
            .onEach { loading -> if (loading) observeTermsState() }
            .launchIn(lifecycleScope)
        // Restores the saved state: isLoading true means expanded, so passing its negation, false,
        // takes the expand branch, which writes true back.
        setExpandableVehiclesExpanded(viewModel.isLoading.not())
    }

    /**
     * To get the vehicle string
     */
    private fun getVehicleCountText(vehicleCount: Int): String {
        return getLocalizedString(DSADF.dsadg("", ""), vehicleCount)
    }

    /**
     * To get the vehicle label
     */
    private fun getVehicleCountLabel(vehicleCount: Int): String {
        return getLocalizedString(DSADF.dsadg("", ""), vehicleCount)
    }

    /**
     * Bind user full name to UI
     */
    private fun bindUserFullName(view: View, pref: Preferences?) {
        // Nothing is bound when preferences are null; the name text is formatted by the view model
        // from first and last name.
        pref?.let {
            view.findViewById<LocalizedTextView>(R.id.user_fullname_profile).text =
                viewModel.formatPair(it.firstName, it.lastName)
        }
    }

    private fun openVehicleItem(it: View) {
        // The row tag must be a String; any other tag type makes this cast throw.
        val vehicle = it.tag as String
        getBaseActivity().openFragment(
            VehicleDetailFragment.newInstance(vehicle, DSADF.dsadg("", "")),
            transition = DialogDefaults.defaultTransition()
        )
    }

    private fun updateGarageList(
        garageAdapter: GarageAdapter,
        vehicles: List<VehicleDetails>?,
    ) {
        // Stored even when null, so a later expand sees the list as empty and hides the
        // RecyclerView.
        vehicleDetailsList = vehicles

        // Updating vehicles list
        vehicles?.let {
            garageAdapter.submitList(
                it.map {
                    // A row is flagged selected when its VIN equals the VIN of the currently
                    // selected vehicle.
                    it to (viewModel.selectedVehicleLiveData.value?.vehicle?.vin == it.vehicle?.vin)
                }
            )
            //show / hide view
            binding.expandableVehicles.goneIf(it.isEmpty() && !isAddVinFlowVisible)
        }
    }

    private fun updateSelectedVehicle(
        garageAdapter: GarageAdapter,
        vehicleDetails: VehicleDetails?,
    ) {
        // Rebuilds from the view model's current vehicles, not from vehicleDetailsList; if that
        // value is null, null is submitted.
        garageAdapter.submitList(
            viewModel.vehicles.value?.map {
                it to (vehicleDetails?.vehicle?.vin == it.vehicle?.vin)
            }
        )
    }

    private fun onAddVehicleClick(addVehicleButton: LocalizedButton, it: View) {
        startActivity(Intent(addVehicleButton.context, AddNewVehicleActivity::class.java))
    }

    private fun onTrackOrderClick(it: View) {
        // Only triggers the view model's checks; any result reaches this screen through the
        // loading flow and the terms observers.
        viewModel.doChecks()
    }

    private fun onVehiclesExpandClick(it: View) {
        // Passes the stored expanded flag: when expanded (true) this collapses, when collapsed
        // (false) this expands, and the flag is then inverted.
        setExpandableVehiclesExpanded(viewModel.isLoading)
    }

    private fun onConnectedDriverClick(it: View) {
        getBaseActivity().trackClick(
            TrackedClickType.GENERIC_CLICK,
            DSADF.dsadg("", ""),
            linkType = LinkType.CONTENT
        )
        // The result is delivered asynchronously through the ProfileViewModel observers registered
        // in onViewCreated.
        connectedProfileViewModel.onConnectedDriverSelected()
    }

    private fun onSettingsClick(view: View) {
        trackAccountSettingsClick()
        getBaseActivity().openFragment(
            BiometricSettingsFragment(),
            transition = DialogDefaults.defaultTransition()
        )
    }

    private fun onDeleteAccountClick(view: View) {
        getBaseActivity().trackClick(
            TrackedClickType.GENERIC_CLICK,
            DSADF.dsadg("", ""),
            linkType = LinkType.TOP_NAV
        )
        // Started from the base activity, so the delete flow sits on top of the host activity's
        // task stack.
        getBaseActivity().startActivity(Intent(getBaseActivity(), DeleteAccountActivity::class.java))
    }

    private fun updatePendingActionsCard(pendingActions: List<Any?>) {
        with(binding.pendingActionsCard) {
            if (pendingActions.isNotEmpty()) {
                show()
                // The listener is reattached on every non-empty emission, replacing the previous
                // one.
                setOnClickListener { openPendingActions(it) }
            } else {
                gone()
            }
        }
    }

    private fun openPendingActions(view: View) {
        getBaseActivity().openFragment(
            PendingActionsFragment(),
            transition = DialogDefaults.defaultTransition()
        )
    }

    private fun observePrivacyData() {
        // Asks the view model to resolve the URL before observing, so the button's state follows
        // the value it publishes.
        viewModel.resolveTermsUrl()
        viewModel.url.observe(viewLifecycleOwner) { bindPrivacyButton(it) }
    }

    private fun bindPrivacyButton(url: String?) {
        // view may already be null when a URL arrives late, in which case nothing is bound.
        view?.findViewById<View>(R.id.privacy_data_btn)?.let {
            it.setVisible(url.isNotBlank())
            // The listener is set only for a non-null URL; a null URL leaves any earlier listener
            // in place.
            url?.let { url -> it.setOnClickListener { onPrivacyClick(url, it) } }
        }
    }

    private fun onPrivacyClick(url: String, view: View) {
        openUrl(url)
    }

    private fun trackAccountSettingsClick() {
        getBaseActivity().trackClick(TrackedClickType.ACCOUNT_SETTINGS_CLICK)
    }

    /**
     * Expand/Collapse the Vehicle List Layout
     */
    private fun setExpandableVehiclesExpanded(loading: Boolean) = when (loading) {
        // Expand branch. Rows, the add-vehicle button and the track-order button each appear only
        // when their own condition holds: vehicles stored, the add-VIN flow visible, or loading
        // equal to true.
        false -> {
            with(binding.expandableVehicles) {
                setViewDescription(this, this@AccountProfileFragment.resources.getTextArray(R.array.V_M_010))
            }
            if (vehicleDetailsList.isNullOrEmpty().not()) {
                binding.garageVehiclesSettingsRv.show()
            } else {
                binding.garageVehiclesSettingsRv.gone()
            }
            binding.expandableListHeader.lineSeparator.show()
            if (isAddVinFlowVisible) {
                binding.lineSeparator2.show()
                binding.addVehicleButton.show()
            }
            if (viewModel.loading.value == true) {
                binding.lineSeparator3.show()
                binding.trackVehicleOrderButton.show()
            }
            // The arrow points at 270 degrees when expanded and at 90 degrees when collapsed.
            binding.expandableListHeader.arrowSettingExpandable.rotation = 270f
        }
        // Collapse branch: every part of the section below the header is hidden, whatever its
        // conditions.
        true -> {
            with(binding.expandableVehicles) {
                setViewDescription(this, this@AccountProfileFragment.resources.getTextArray(R.array.V_M_009))
            }
            binding.garageVehiclesSettingsRv.gone()
            binding.expandableListHeader.lineSeparator.gone()
            binding.lineSeparator2.gone()
            binding.addVehicleButton.gone()
            binding.lineSeparator3.gone()
            binding.trackVehicleOrderButton.gone()
            binding.expandableListHeader.arrowSettingExpandable.rotation = 90f
        }
    }.also {
        // Runs after either branch and stores the new expanded state: expanding (false) stores
        // true, collapsing (true) stores false.
        viewModel.isLoading = loading.not()
    }

    private fun observeConnectedProfile() {
        connectedProfileViewModel.connectedProfileResponse
            .observeLiveData(viewLifecycleOwner) {
                openConnectedProfile(it)
            }
    }

    private fun openConnectedProfile(it: CpaResponse) {
        // Any exception from starting the activity is logged instead of propagated, and the
        // slide-in transition is applied only if the start succeeded.
        try {
            getBaseActivity().startActivity(
                with(Intent(getBaseActivity(), ConnectedProfileAccountActivity::class.java)) {
                    // The whole response is passed as an extra, so CpaResponse must be a type
                    // Intent extras can carry.
                    putExtra(DSADF.dsadg("", ""), it)
                }
            )
            getBaseActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
        }
        catch (ex: Exception) {
            DebugLog.log("[${AccountProfileFragment::class.java.simpleName}] ConnectedProfileAccountActivity not available")
            DebugLog.logError(ex)
        }
    }

    private fun observeConnectedDriverFlag() {
        connectedProfileViewModel.connectedDriverFlag.observe(viewLifecycleOwner) {
            onConnectedDriverFlagChanged(it)
        }
    }

    private fun onConnectedDriverFlagChanged(loading: Boolean) {
        // true shows the shared loader and false hides it.
        if (loading) {
            showLoader()
        } else {
            hideLoader()
        }
    }

    private fun observeQrLogin() {
        connectedProfileViewModel.qrLoginEvent.observeLiveData(viewLifecycleOwner) {
            openVehicleQrLogin(it)
        }
    }

    private fun openVehicleQrLogin(unit: Unit) {
        getBaseActivity().startActivity(
            with(Intent(context, CPALoggingVehicleQRActivity::class.java)) {
                // Tells the QR activity which fragment to open, by its resource id, along with a
                // boolean flag under a second key.
                putExtra(
                    DSADF.dsadg("", ""),
                    R.id.logIntoVehicleUsingQRFragment
                )
                putExtra(DSADF.dsadg("", ""), true)
            }
        )
        getBaseActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
    }

    private fun observeBanner() {
        connectedProfileViewModel.bannerEvent.observeLiveData(viewLifecycleOwner) {
            showAlertBanner(it)
        }
    }

    private fun showAlertBanner(unit: Unit) {
        showBanner(
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            BannerType.ALERT,
        )
    }

    private fun observeTermsState() {
        // The legal-content loading flag drives the loader, loaded terms open the legal page, and
        // a goToNextView event shows an error banner.
        viewModel.legalContentLoading.observe(viewLifecycleOwner) { onRegistrationFlagChanged(it) }
        viewModel.legalTerms.observeLiveData(viewLifecycleOwner) { onTermsLoaded(it) }
        viewModel.goToNextView.observeLiveData(viewLifecycleOwner) { showErrorBanner(it) }
    }

    private fun onRegistrationFlagChanged(loading: Boolean) {
        if (loading) {
            showLoader()
        } else {
            hideLoader()
        }
    }

    private fun onTermsLoaded(terms: LegalContentAndTerms) {
        openLegalTerms(terms)
    }

    private fun showErrorBanner(unit: Unit) {
        showBanner(
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            BannerType.ERROR,
        )
    }

    private fun showBanner(text: String, title: String, type: BannerType) {
        // Both arguments are resolved as localization keys first; note the order, type before text
        // and title.
        showNotificationBanner(
            requireActivity().supportFragmentManager,
            type,
            getLocalizedString(text),
            getLocalizedString(title),
        )
    }

    fun openLegalTerms(response: LegalContentAndTerms) {
        val url = response.legalTerms?.url
        // The web view opens only for a non-blank URL whose mode matches the expected value; any
        // other response, including a null legalTerms, falls back to an error banner and a log
        // entry.
        if (url != null && url.isNotBlank() && response.legalTerms?.mode == DSADF.dsadg("", "")) {
            startActivity(WebViewActivity.createIntent(getBaseActivity(), url, title = getLocalizedString(DSADF.dsadg("", ""))))
        } else {
            showBanner(
                DSADF.dsadg("", ""),
                DSADF.dsadg("", ""),
                BannerType.ERROR
            )
            DebugLog.log(DSADF.dsadg("", ""))
        }
    }
}
