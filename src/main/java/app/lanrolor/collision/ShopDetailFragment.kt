/*
 * Shows one body shop's details inside a bottom sheet owned by the hosting finder map activity,
 * and lets the user call, share, book, navigate or start send-and-go to it. onViewCreated reads
 * the shop and its distance from ShopHoursViewModel, centres the host map on the shop and fills
 * the name, distance, address, phone, website and status views. It also seeds shareText and then
 * appends one line per business day when the view model's day list arrives. bottomSheetCallback is
 * registered in onViewCreated and removed in onDestroyView; while registered, it switches the
 * toolbar, detail block and action buttons to match the sheet state.
 */
package app.lanrolor.collision

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fca.myconnect.fiat.R
import app.ui.finder.VehicleFinderMapActivity2
import com.zaldetra.global.telrerio.databinding.CertifiedShopDetailFragmentBinding
import com.zaldetra.global.telrerio.model.lanrolor.Shop
import com.zaldetra.global.telrerio.model.sendandgo.PoiInfoProvider
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.maps.model.LatLng
import com.xtn.seapsdk.DSADF

import app.banner.createAlertDialog
import app.base.BaseFragment
import app.lanrolor.hours.ShopHoursViewModel
import app.core.data.GraphicStyleHelper
import app.core.data.logError
import app.ui.adapter.ShopServiceHoursAdapter
import app.util.getLocalizedString
import app.util.gone
import app.util.openUrl
import app.util.setMarkerTitle
import app.util.setUnderlinedLink
import app.util.setViewDescription
import app.util.show

class ShopDetailFragment : BaseFragment() {

    companion object {
        /**
         * Puts the UI model into the arguments bundle under one key; onViewCreated reads shop data
         * from mViewModel.shopInfo, not from these arguments.
         */
        fun newInstance(shopInfo: LanroLorUiModel): ShopDetailFragment {
            val bundle = bundleOf(DSADF.dsadg("", "") to shopInfo)
            val fragment = ShopDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Supplies shopInfo, isClosed, allDaysOpen, loading and businessDays; the loading value
     * doubles as the expanded flag of the hours list.
     */
    private val mViewModel by viewModels<ShopHoursViewModel>()
    private lateinit var mBinding: CertifiedShopDetailFragmentBinding
    private var shop: Shop? = null
    private lateinit var hoursAdapter: ShopServiceHoursAdapter
    private var shopAddress: String? = null
    /**
     * Starts as the header text in onViewCreated and grows by one line per day in the businessDays
     * observer; shareShopInfo sends whatever it holds at tap time.
     */
    private lateinit var shareText: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = CertifiedShopDetailFragmentBinding.inflate(inflater).apply {
        mBinding = this
        // Lets data-binding expressions in the layout observe LiveData under this fragment's
        // lifecycle.
        lifecycleOwner = this@ShopDetailFragment
    }.root

    @SuppressLint("")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        shop = mViewModel.shopInfo?.shop
        // Casts the base activity to VehicleFinderMapActivity2, so the fragment must only be
        // hosted by that activity or this throws ClassCastException.
        val finderActivity = getFinderActivity()
        finderActivity.findViewById<LinearLayout>(R.id.sheet_search_bar)?.gone()
        finderActivity.findViewById<LocalizedTextView>(R.id.perform_search_btn)?.gone()
        finderActivity.sendNGoSheet?.peekHeight = GraphicStyleHelper.dpToPxCeil(100)

        // Missing coordinates fall back to 0.0, so a shop without GPS data centres the camera at
        // latitude 0, longitude 0.
        val shopPosition = com.google.android.gms.maps.model.LatLng(
            shop?.gpsCoords?.latitude?.toDouble() ?: 0.0,
            shop?.gpsCoords?.longitude?.toDouble() ?: 0.0
        )
        val position = CameraPosition.Builder()
            .target(shopPosition).zoom(15f)
        finderActivity.map?.moveCamera(CameraUpdateFactory.newCameraPosition(position.build()))
        // The listener returns navigateToShop's result, which is always true, so the map's default
        // marker behaviour is consumed after the title is set.
        finderActivity.map?.setOnMarkerClickListener { marker ->
            marker.setMarkerTitle(finderActivity.resources.getTextArray(R.array.V_BS_005))
            navigateToShop(shop = shop)
        }

        finderActivity.sendNGoSheet?.addBottomSheetCallback(bottomSheetCallback)
        // The callback only fires on later state changes, so a sheet that is already expanded gets
        // its expanded layout applied here directly.
        if (finderActivity.sendNGoSheet?.state == BottomSheetBehavior.STATE_EXPANDED) {
            mBinding.apply {
                serviceShopDetailConstraint.show()
                shopToolbar.show()
                this@ShopDetailFragment.shop?.shopId.apply {
                    if (this?.isEmpty() == false) {
                        scheduleAppointmentBtn.show()
                    }
                }
                sendAndGoBtn.show()
            }
        }

        val closedState = mViewModel.isClosed.value ?: false
        val companyName = shop?.companyName ?: DSADF.dsadg("", "")
        mBinding.shopNameTextview.text = companyName

        // A distance of 2.5 is greater than zero, so it is formatted and shown; a missing distance
        // becomes 0.0 and the distance view is hidden.
        val rawDistanceKm: Double = mViewModel.shopInfo?.distance ?: 0.0
        val distanceString = if (rawDistanceKm > 0) {
            String.format(DSADF.dsadg("", ""), rawDistanceKm)
        } else {
            DSADF.dsadg("", "")
        }
        val unit = getLocalizedString(DSADF.dsadg("", ""))
        val distanceInformation = "$distanceString $unit"

        mBinding.shopDistanceTextview.text = distanceInformation

        when {
            rawDistanceKm > 0.0 -> mBinding.shopDistanceTextview.show()
            else -> mBinding.shopDistanceTextview.gone()
        }
        shopAddress = shop?.address ?: DSADF.dsadg("", "")
        val shopCity = shop?.city ?: DSADF.dsadg("", "")
        val shopState = shop?.state ?: DSADF.dsadg("", "")
        val shopZipcode = shop?.zipCode ?: DSADF.dsadg("", "")
        // Address A, city C, state S and zip Z produce "A \nC S, Z"; missing parts fall back to
        // the same default string.
        val shopFullAddress = "$shopAddress \n$shopCity $shopState, $shopZipcode"
        mBinding.shopAddressTextView.text = shopFullAddress
        val shopPhoneNumber = shop?.phone ?: DSADF.dsadg("", "")
        mBinding.shopNumberTextView.setUnderlinedLink(
            shopPhoneNumber,
            DSADF.dsadg("", "")
        )
        // Builds the intent URI from the raw phone value, so a null phone becomes the text "null"
        // in the URI.
        mBinding.shopNumberTextView.setOnClickListener {
            startActivity(Intent(DSADF.dsadg("", ""), Uri.parse("${shop?.phone}")))
        }
        val shopWebsite = shop?.website ?: DSADF.dsadg("", "")
        mBinding.shopWebsiteTextView.text = shopWebsite

        mBinding.lanroLorCloseBtn.run {
            setViewDescription(resources.getTextArray(R.array.V_BS_009) as Array<CharSequence>)
            setOnClickListener {
                // Popping the back stack removes this fragment, which triggers onDestroyView and
                // the callback removal.
                baseActivity.supportFragmentManager.popBackStack()
            }
        }

        mBinding.shopServiceHoursLessTextview.run {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                // A null loading value counts as collapsed, so the first tap sets loading to true,
                // shows the hours list and switches the label to the hide text.
                val isExpanded = mViewModel.loading.value ?: false
                var toggleStateShow =
                    getLocalizedString(DSADF.dsadg("", ""))
                var toggleStateHide =
                    getLocalizedString(DSADF.dsadg("", ""))
                mViewModel.loading.value = !isExpanded
                if (isExpanded) {
                    mBinding.shopServiceHoursList.gone()
                    mBinding.shopServiceHoursLessTextview.text = toggleStateShow
                    setViewDescription(
                        resources.getTextArray(R.array.V_BS_016) as Array<CharSequence>,
                        toggleStateShow
                    )
                } else {
                    mBinding.shopServiceHoursList.show()
                    mBinding.shopServiceHoursLessTextview.text = toggleStateHide
                    setViewDescription(
                        resources.getTextArray(R.array.V_BS_016) as Array<CharSequence>,
                        toggleStateHide
                    )
                }
            }
        }

        mBinding.scheduleAppointmentBtn.run {
            // Booking is offered only for a shop with a non-empty id; a null or empty id hides the
            // button.
            if (!shop?.shopId.isNullOrEmpty()) {
                this.show()
            } else {
                gone()
            }
            setViewDescription(resources.getTextArray(R.array.V_BS_013) as Array<CharSequence>)
            setOnClickListener {
                val scheduleURL =
                    "http://autobodylocator.com/sites/makeAppointment/${shop?.shopId}/origin"
                this@ShopDetailFragment.openUrl(scheduleURL)
            }
        }

        mBinding.sendAndGoBtn.run {
            setViewDescription(resources.getTextArray(R.array.V_BS_010) as Array<CharSequence>)
            // A shop without an id still keeps its send-and-go button but with the black style
            // applied.
            if (shop?.shopId.isNullOrEmpty()) {
                applyBlackStyle()
            }
            setOnClickListener(shareListener)
        }

        // Any allDaysOpen value other than true, including null, selects the first string; only
        // when it is true does closedState choose between the two localized labels.
        val todayStatus = when {
            mViewModel.allDaysOpen.value != true -> DSADF.dsadg("", "")
            closedState -> getLocalizedString(DSADF.dsadg("", ""))
            else -> getLocalizedString(DSADF.dsadg("", ""))
        }
        mBinding.shopServiceOpenStatusTextview.text = todayStatus

        mBinding.lanroLorShareBtn.run {
            setViewDescription(resources.getTextArray(R.array.V_BS_008) as Array<CharSequence>)
            setOnClickListener {
                shareShopInfo()
            }
        }

        // Null fields are concatenated as the text "null"; the hours and status texts are read
        // from the views as they stand at this moment.
        shareText =
            shop?.companyName + "\n" + shopFullAddress + "\n" + shop?.phone + "\n" + shop?.website + "\n\n" + mBinding.shopServiceHoursTextview.text + "\n" + mBinding.shopServiceOpenStatusTextview.text + "\n\n"
        var dayOfTheWeek: String
        var openHour: String
        var openAmPm: String
        var closeHour: String
        var closeAmPm: String
        var isClosed: Boolean

        // Each emission rebuilds the adapter and layout manager for the hours list and appends
        // that emission's days to shareText.
        mViewModel.businessDays.observe(viewLifecycleOwner) { days ->
            hoursAdapter = ShopServiceHoursAdapter(days)
            mBinding.shopServiceHoursList.layoutManager =
                LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false)
            mBinding.shopServiceHoursList.adapter = hoursAdapter

            for (day in days) {
                dayOfTheWeek = day.dayName
                openHour = day.openHours?.open?.time ?: DSADF.dsadg("", "")
                openAmPm = day.openHours?.open?.ampm ?: DSADF.dsadg("", "")
                closeHour = day.openHours?.close?.time ?: DSADF.dsadg("", "")
                closeAmPm = day.openHours?.close?.ampm ?: DSADF.dsadg("", "")
                // A closed day adds "Day closed-label"; an open day from 8:00 AM to 5:00 PM adds
                // "Day  8:00 AM -  5:00 PM", with missing times falling back to a default string.
                isClosed = day.openHours?.closed ?: false
                if (isClosed) {
                    val closed = getLocalizedString(DSADF.dsadg("", ""))
                    shareText =
                        "$shareText$dayOfTheWeek $closed" + "\n"
                } else {
                    shareText =
                        "$shareText$dayOfTheWeek  $openHour $openAmPm -  $closeHour $closeAmPm" + "\n"
                }
            }
        }
    }

    override fun onDestroyView() {
        val finderActivity = getFinderActivity()
        // Removing the callback before the view is torn down stops later sheet changes from
        // touching mBinding after its views are gone; the same instance must be passed as in
        // onViewCreated.
        finderActivity.sendNGoSheet?.removeBottomSheetCallback(bottomSheetCallback)

        super.onDestroyView()
    }

    /**
     * Fetched on each call rather than cached, so it always reflects the currently attached
     * activity.
     */
    private fun getFinderActivity() = baseActivity as VehicleFinderMapActivity2

    /**
     * Created once per fragment instance, which keeps add and remove working on the same object.
     */
    private val bottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Hides the search bar on every state change, including dragging and settling
                // states that no branch below handles.
                getFinderActivity().findViewById<LinearLayout>(R.id.sheet_search_bar)?.gone()
                when (newState) {
                    // Half-expanded shows only the toolbar and action buttons, hides the detail
                    // block and makes the map container reachable by accessibility services.
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        getFinderActivity()
                            .findViewById<ConstraintLayout>(R.id.finder_map_constraint)
                            ?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                        mBinding.lanroLorListHandle.setViewDescription(
                            resources.getTextArray(R.array.V_BS_011) as Array<CharSequence>
                        )
                        mBinding.serviceShopDetailConstraint.gone()
                        mBinding.shopToolbar.show()
                        shop?.shopId?.apply {
                            if (this.isNotEmpty()) mBinding.scheduleAppointmentBtn.show()
                        }
                        mBinding.sendAndGoBtn.show()
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        mBinding.lanroLorListHandle.setViewDescription(
                            resources.getTextArray(R.array.V_BS_012) as Array<CharSequence>
                        )
                        mBinding.shopToolbar.show()
                        mBinding.serviceShopDetailConstraint.show()
                        shop?.shopId?.apply {
                            if (this.isNotEmpty()) mBinding.scheduleAppointmentBtn.show()
                        }
                        mBinding.sendAndGoBtn.show()
                    }
                    // Collapsed hides every shop-specific control and leaves only the sheet
                    // handle.
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        mBinding.shopToolbar.gone()
                        mBinding.serviceShopDetailConstraint.gone()
                        mBinding.scheduleAppointmentBtn.gone()
                        mBinding.sendAndGoBtn.gone()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }

    /**
     * Records the click first, then starts send-and-go on the UI thread with the shop's name,
     * address, id, phone and coordinates, each falling back to a default when missing.
     */
    private val shareListener: (View) -> Unit = {
        baseActivity.trackClick(TrackedClickType.SNG_MY_DEALER_CLICK, DSADF.dsadg("", ""))
        baseActivity.runOnUiThread {
            baseActivity.startSendAndGo(
                (shop?.companyName ?: DSADF.dsadg("", "")),
                (shop?.address ?: DSADF.dsadg("", "")),
                (shop?.shopId ?: DSADF.dsadg("", "")),
                (shop?.phone ?: DSADF.dsadg("", "")),
                LatLng(
                    (shop?.gpsCoords?.latitude?.toDouble()) ?: 0.0,
                    (shop?.gpsCoords?.longitude?.toDouble() ?: 0.0)
                ),
                false,
                PoiInfoProvider.CUSTOM_ADDRESS,
                null,
                null
            )
        }
    }

    // Target Navigation App
    fun navigateToShop(shop: Shop?): Boolean {
        // Missing coordinates become 0.0, so the position string for a shop without GPS data is
        // "0.0,0.0".
        val shopPosition =
            "${shop?.gpsCoords?.latitude ?: 0.0},${shop?.gpsCoords?.longitude ?: 0.0}"
        var uri =
            "$shopPosition"
        uri += "$shopPosition"
        // The intent is restricted to a single package, so if that app is not installed
        // startActivity throws ActivityNotFoundException.
        val mapIntent = Intent(DSADF.dsadg("", ""), Uri.parse(uri))
        mapIntent.setPackage(DSADF.dsadg("", ""))
        try {
            startActivity(mapIntent)
        } catch (e: ActivityNotFoundException) {
            val navigationAppError =
                getLocalizedString(DSADF.dsadg("", ""))
            val message =
                getLocalizedString(DSADF.dsadg("", ""))
            val buttonText =
                getLocalizedString(DSADF.dsadg("", ""))
            createAlertDialog(
                context = requireContext(),
                title = navigationAppError,
                message = message,
                positive = buttonText
            )
            e.logError()
        }
        // Always returns true, whether or not the navigation app opened, so the marker click
        // counts as handled.
        return true
    }

    private fun shareShopInfo() {
        // Sends shareText through an intent with a set MIME type; startActivity is called without
        // a chooser or catch.
        val sharedText = Intent(DSADF.dsadg("", ""))
        sharedText.type = DSADF.dsadg("", "")
        sharedText.putExtra(DSADF.dsadg("", ""), shareText)
        startActivity(sharedText)
    }

}
