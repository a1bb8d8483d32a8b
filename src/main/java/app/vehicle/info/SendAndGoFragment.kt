/*
 * Builds the category menu shown in the send-and-go bottom sheet of VehicleFinderMapActivity2 and
 * routes each tap to a search, a dealer lookup or another screen. onViewCreated sets the sheet's
 * peek height, picks which buttons are visible from the current vehicle, remote config and
 * view-model state, then wires the click handlers. Parking, gas and charging taps replace the
 * sheet content with SearchResultsFragment around the map's camera target. Favorites, history and
 * contacts open list activities through the host, while EV routing is started from this fragment
 * so that its result reaches onActivityResult and becomes a banner. The host must be
 * VehicleFinderMapActivity2, and the fragment must be created through newInstance so that onAttach
 * finds its arguments.
 */
package app.vehicle.info

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.activity.EvRoutingActivity
import com.zaldetra.global.telrerio.activity.SendAndGoContactsListActivity
import com.zaldetra.global.telrerio.activity.SendAndGoListActivity
import app.ui.finder.VehicleFinderMapActivity2
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.databinding.FragmentSendGoMainBinding
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerListResponse
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoType
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.SendAndGoSortType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedEditText
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.google.maps.model.PlaceType
import com.xtn.seapsdk.DSADF.dsadg
import app.base.BaseFragment
import app.core.data.DebugLog
import app.core.data.dpToPxCeil
import app.core.data.placeTypeLabel
import app.data.repository.ApiResult2
import app.ui.base.BackHandler
import app.util.gone
import app.util.hasAllResponseServices
import app.util.isCslLegacyResponse
import app.util.goneIf
import app.util.setViewDescription
import app.util.show
import app.dealer.coupons.DealerBottomSheetFragment
import a.c.a.a.d.dealer.MyDealerDetailFragment
import app.vehicle.viewmodel.SendAndGoViewModel
import app.banner.showBanner
import app.util.getLocalizedString
import kotlin.Triple

/**
 * Acts as the click listener for the parking, charge, gas and trails buttons; the other buttons
 * use their own lambdas.
 */
class SendAndGoFragment : BaseFragment(),
    View.OnClickListener {

    /**
     * Gives the connector, EV-routing and dealer-sheet checks used to decide which buttons show
     * and which dealer screen opens.
     */
    private val viewModel: SendAndGoViewModel by viewModels()

    private var _binding: FragmentSendGoMainBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    /**
     * Throws ClassCastException if the fragment is hosted by any other activity, so every use
     * assumes VehicleFinderMapActivity2.
     */
    private val mapActivity: VehicleFinderMapActivity2
        get() = hostActivity as VehicleFinderMapActivity2

    companion object {
        /**
         * Stores expandSheet under a dsadg key; onAttach reads it back with requireArguments,
         * which fails for instances created without these arguments.
         */
        fun newInstance(expandSheet: Boolean = true) = SendAndGoFragment().apply {
            arguments = bundleOf(dsadg("", "" ) to expandSheet)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSendGoMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The sheet behavior belongs to the host, so the peek height set here stays on the
        // activity's sheet after this fragment is replaced.
        val bottomSheetBehavior = mapActivity.sendNGoSheet
        val paddingPx = 100.dpToPxCeil
        bottomSheetBehavior?.peekHeight = paddingPx

        //Hide the MyDealer if so chosen remotely
        val isMyDealerShown =
            !hostActivity.connectivityChecker.isEnabled() &&
                            Firebase.remoteConfig.getBoolean(dsadg("", ""))

        // The button and its divider are hidden together, so no orphan divider remains.
        binding.btnMyDealer.goneIf(!isMyDealerShown)
        binding.dividerMyDealer.goneIf(!isMyDealerShown)

        mapActivity.onMainSheetShown()

        // BEV hides gas in every case and shows charge only for a CSL legacy response; PHEV or
        // REPB only shows charge under that condition and leaves gas as laid out; a hydrogen
        // vehicle changes nothing unless the response is legacy, and then swaps gas for charge.
        if (appSettings.currentVehicle().isBev ) {
            if(appSettings.currentVehicle().isCslLegacyResponse())
            {
                binding.dividerCharge.show()
                binding.btnCharge.show()
            }
            binding.dividerGas.gone()
            binding.btnGas.gone()
        } else if (appSettings.currentVehicle().isPhev || appSettings.currentVehicle().isREPB()) {
            if(appSettings.currentVehicle().isCslLegacyResponse())
            {
                binding.dividerCharge.show()
                binding.btnCharge.show()
            }
        } else if (appSettings.currentVehicle().isHydrogenVehicle) {
            if(appSettings.currentVehicle().isCslLegacyResponse())
            {
                binding.dividerGas.gone()
                binding.dividerCharge.show()
                binding.btnGas.gone()
                binding.btnCharge.show()
            }
        }

        binding.btnParking.setOnClickListener(this)
        binding.btnCharge.setOnClickListener(this)
        binding.btnGas.setOnClickListener(this)

        // setViewDescription takes the trails text array here, and the same listener as parking,
        // charge and gas.
        binding.btnAlvoTo
            .apply {
                setViewDescription(resources.getTextArray(R.array.V_JTG_000))
            }
            .setOnClickListener(
                this
            )

        binding.btnMyDealer.setOnClickListener {
            hostActivity.trackClick(TrackedClickType.MAP_SNG_CATEGORY_CLICK, name = dsadg("", ""))
            val vin = appSettings.currentVehicle().vin

            // The callback can run several times, first with LOADING and then with SUCCESS or
            // ERROR, so the primary loader started here is stopped in both final branches.
            FcaApplication.repository.api.fetchMyDealerList(vin, appSettings.brand) { response ->
                when (response.status) {
                    ApiResult2.Status.LOADING -> {
                        hostActivity.startPrimaryLoader()
                        DebugLog.log(dsadg("", ""))
                    }
                    ApiResult2.Status.SUCCESS -> {
                        hostActivity.stopPrimaryLoader()
                        // Only the first dealer is used; a null, non-collection or empty result
                        // passes null, for example an empty list gives showDealer(null) and so the
                        // detail fragment.
                        showDealer(
                            if ((response.data as? Collection<*>)?.isNotEmpty() == true)
                                (response.data as GetMyDealerListResponse)[0]
                            else null
                        )
                        DebugLog.log(dsadg("", ""))
                    }
                    ApiResult2.Status.ERROR -> {
                        hostActivity.stopPrimaryLoader()
                        // Errors fall back to showDealer with no dealer, which opens
                        // MyDealerDetailFragment with null.
                        showDealer()
                        DebugLog.log(dsadg("", ""))
                    }
                }
            }
        }
        binding.btnFavorites.setOnClickListener {
            hostActivity.trackClick(TrackedClickType.MAP_SNG_CATEGORY_CLICK, name =  dsadg("", ""))
            // CLEAR_TOP reuses an existing SendAndGoListActivity in the task; the type extra tells
            // it to show favourites rather than histories.
            val intent = Intent(hostActivity, SendAndGoListActivity::class.java)
                .apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    putExtra(dsadg("", ""), SendAndGoType.FAVOURITES)
                    putExtra(dsadg("", ""), (hostActivity as VehicleFinderMapActivity2).currentLocation())
                }
            // Launched through the host activity, so result code 201 goes to the activity and
            // never reaches this fragment's onActivityResult.
            hostActivity.startActivityForResult(intent, 201)
            hostActivity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)
        }

        binding.btnHistory.setOnClickListener {
            hostActivity.trackClick(TrackedClickType.MAP_SNG_CATEGORY_CLICK, name =  dsadg("", ""))
            val intent = Intent(hostActivity, SendAndGoListActivity::class.java)
                .apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    putExtra(dsadg("", ""), SendAndGoType.HISTORIES)
                    putExtra(dsadg("", ""), (hostActivity as VehicleFinderMapActivity2).currentLocation())
                }
            hostActivity.startActivityForResult(intent, 202)
            hostActivity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)
        }

        binding.btnContacts.setOnClickListener {
            hostActivity.trackClick(TrackedClickType.MAP_SNG_CATEGORY_CLICK, name =  dsadg("", ""))
            // Unlike favourites and history, contacts also get the camera target as well as the
            // current location.
            val intent = Intent(hostActivity, SendAndGoContactsListActivity::class.java)
                .apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    putExtra(dsadg("", ""), (hostActivity as VehicleFinderMapActivity2).currentLocation())
                    putExtra(dsadg("", ""), (hostActivity as VehicleFinderMapActivity2).cameraTarget)
                }
            hostActivity.startActivityForResult(intent, 203)
            hostActivity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right)
        }

        // Runs after the static buttons are set up; setupButtons comes last so the host is told
        // about the sheet content once the visibility changes above are done.
        observeEvRouting()
        updateTrailsVisibility()
        setupEvRoutingClick()
        setupButtons()
    }

    private fun setupButtons() {
        binding.btnEvRouting.setViewDescription(resources.getTextArray(R.array.V_EV_011))
        binding.btnFavorites.setViewDescription(resources.getTextArray(R.array.V_L_022))
        binding.btnHistory.setViewDescription(resources.getTextArray(R.array.V_L_023))
        binding.btnParking.setViewDescription(resources.getTextArray(R.array.V_L_024))
        binding.btnGas.setViewDescription(resources.getTextArray(R.array.V_L_025))
        binding.btnCharge.setViewDescription(resources.getTextArray(R.array.V_L_026))
        binding.btnMyDealer.setViewDescription(resources.getTextArray(R.array.V_L_027))
        binding.btnContacts.setViewDescription(resources.getTextArray(R.array.V_L_028))

        (hostActivity as? VehicleFinderMapActivity2)?.let {
            // Called after the descriptions are set, so the host sees the buttons in their final
            // state.
            it.onSheetContentChanged(this)
        }
    }

    private fun updateTrailsVisibility() {
        val hasConnector = viewModel.hasConnector()
        val vehicleHasTrails = appSettings.currentVehicle().hasAllResponseServices(VehicleServiceType.TRAILS)
        val vehicleHasTrails2 = appSettings.currentVehicle().hasAllResponseServices(VehicleServiceType.JTRAILS2)
        // Trails show when the vehicle has either the TRAILS or the JTRAILS2 service and the view
        // model reports a connector; for example TRAILS without a connector hides the button and
        // its divider.
        val isVisible = (vehicleHasTrails || vehicleHasTrails2) && hasConnector

        binding.btnAlvoTo.goneIf(!isVisible)
        binding.dividerTrails.goneIf(!isVisible)
    }

    private fun observeEvRouting() {
        // Tied to viewLifecycleOwner so binding is only touched while the view exists, and the
        // host is notified on every availability change.
        viewModel.isEvRoutingAvailable().observe(viewLifecycleOwner) { isAvailable ->
            binding.dividerEvRouting.goneIf(!isAvailable)
            binding.btnEvRouting.goneIf(!isAvailable)

            (hostActivity as? VehicleFinderMapActivity2)?.onSheetContentChanged(this)
        }
    }

    private fun setupEvRoutingClick() {
        binding.btnEvRouting.setOnClickListener {
            hostActivity.trackClick(TrackedClickType.MAP_SNG_CATEGORY_CLICK, name =  dsadg("", ""))
            // Started from the fragment rather than hostActivity, so request code 1000 comes back
            // to onActivityResult below.
            startActivityForResult(Intent(requireActivity(), EvRoutingActivity::class.java), 1000)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or a cancelled result is ignored.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            val showErrorBanner =
                data?.getBooleanExtra(dsadg("", ""), false) ?: false
            val bannerMessage =
                data?.getSerializableExtra(
                    dsadg("", "")
                ) as? Triple<*, *, *>
            // The error flag wins: when it is true, the Triple extra is not shown even if present.
            if (showErrorBanner) {
                hostActivity.supportFragmentManager.showBanner(
                    type = BannerType.ERROR,
                    title = getLocalizedString(dsadg("", "")),
                    message = getLocalizedString(dsadg("", ""))
                )
            } else {
                // The Triple must hold a BannerType, then a String title, then a String message;
                // other element types throw ClassCastException at these casts.
                bannerMessage?.let { triple ->
                    hostActivity.supportFragmentManager.showBanner(
                        type = triple.first as BannerType,
                        title = triple.second as String,
                        message = triple.third as String
                    )
                }
            }
        }
    }

    fun searchPlaces(placeDesired: PlaceType) {
        // Throws if the map has no camera target yet; shouldAddBackstack false means back does not
        // return to this menu.
        val location = (hostActivity as VehicleFinderMapActivity2).cameraTarget!!
        val fragment = SearchResultsFragment.newInstanceForPlaceType(location, placeDesired)
        hostActivity.showFragment(fragment, R.id.sheet_fragment_container, shouldAnimate = true, shouldAddBackstack = false)
    }

    private fun showDefaultSheet() {
        val fragment: BaseFragment = PoiSearchBaseFragment()
                hostActivity.showFragment(fragment, R.id.sheet_fragment_container)
    }

    fun showDealer(dealerResponse: GetMyDealerResponse? = null) {

        // The bottom-sheet dealer view is used only when a dealer exists and at least one of the
        // two view-model flags is true; for example a dealer with both flags false still gets
        // MyDealerDetailFragment.
        val fragment: BaseFragment = if (dealerResponse == null || (!viewModel.isDealerSheetEnabled() && !viewModel.isDealerSheetAllowed())) {
            MyDealerDetailFragment.newInstance(dealerResponse, false)
        } else {
            // Half-expanding happens only on the bottom-sheet path, before the fragment is swapped
            // in.
            mapActivity.sendNGoSheet?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            DealerBottomSheetFragment.newInstance(dealerResponse)
        }
        // Puts a single-item list on the map so the chosen dealer is drawn as a marker; nothing is
        // drawn when there is no dealer.
        dealerResponse?.let {
            mapActivity.showDealers(GetMyDealerListResponse().apply {
                add(dealerResponse)
            })
        }
        hostActivity.showFragment(fragment, R.id.sheet_fragment_container)
    }

    /**
     * The default argument is evaluated at each call, so it uses the camera target at tap time and
     * throws if that is null.
     */
    fun showChargingStations(location: LatLng = (hostActivity as VehicleFinderMapActivity2).cameraTarget!!) {
        val fragment = SearchResultsFragment.newInstanceForSortType(location, SendAndGoSortType.CHARGE_STATUS)
        hostActivity.showFragment(fragment, R.id.sheet_fragment_container, shouldAnimate = true, shouldAddBackstack = false)
    }

    private fun openAlvoTo() {
        hostActivity.trackClick(
            TrackedClickType.GENERIC_CLICK,
            dsadg("", ""),
            linkType = LinkType.CONTENT
        )
        val fragment = AlvoToOverviewFragment.create()
        // Unlike the search paths, this one adds to the back stack, so back returns to this menu.
        hostActivity.showFragment(fragment, R.id.sheet_fragment_container, shouldAnimate = true, shouldAddBackstack = true)
    }

    override fun onClick(v: View) {
        val id = v.id
        val activity = hostActivity as VehicleFinderMapActivity2
        // Clearing focus on the host's search field takes focus away from the search box before
        // any results are shown.
        val location = activity.findViewById<LocalizedEditText>(R.id.edit_search)
        location.clearFocus()
        // Ids not matched here do nothing beyond the focus change above.
        when (id) {
            R.id.btn_parking -> {
                hostActivity.trackClick(TrackedClickType.MAP_SNG_CATEGORY_CLICK, name = dsadg("", ""))
                // The search box text is set to the place type's label before the search, so it
                // matches the results shown.
                activity.setSearchQuery(placeTypeLabel(PlaceType.PARKING))
                searchPlaces(PlaceType.PARKING)
            }
            R.id.btn_gas -> {
                hostActivity.trackClick(TrackedClickType.MAP_SNG_CATEGORY_CLICK, name = dsadg("", ""))
                activity.setSearchQuery(placeTypeLabel(PlaceType.GAS_STATION))
                searchPlaces(PlaceType.GAS_STATION)
            }
            R.id.btn_charge -> {
                hostActivity.trackClick(TrackedClickType.MAP_SNG_CATEGORY_CLICK, name = dsadg("", ""))
                showChargingStations()
            }
            R.id.btn_jeep_trails -> {
                openAlvoTo()
            }
        }
    }

    /**
     * Does nothing when the host does not implement BackHandler.
     */
    override fun goBack() {
        val activity = hostActivity
        if (activity is BackHandler) {
            activity.handleBack()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Expanding in onAttach sets the sheet state before the view is created; the cast requires
        // the attaching context to be VehicleFinderMapActivity2.
        if (requireArguments().getBoolean(dsadg("", ""))) {
            (context as VehicleFinderMapActivity2).sendNGoSheet?.state =
                BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
