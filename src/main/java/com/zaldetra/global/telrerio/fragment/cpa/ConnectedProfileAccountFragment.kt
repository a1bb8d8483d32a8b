/*
 * Shows a profile screen with a list of connected vehicles and a collapsible list of vehicles
 * pending removal, both fed by an activity-scoped ProfileViewModel. onViewCreated sets up click
 * handlers, builds two ListAdapters and then registers LiveData observers. The cpaInfo observer
 * sorts the profile's vehicles by status, fills the header labels and submits both lists. Each
 * connected-vehicle card passes its views back to the fragment through a callback, so the fragment
 * can show a loader on that card while the view model removes the vin picked in the removal popup.
 * Removal, load and timeout outcomes appear as top banners.
 */
package com.zaldetra.global.telrerio.fragment.cpa

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.banner.showTopBanner
import app.base.BaseFragment
import app.core.data.GraphicStyleHelper
import app.core.data.observeLiveData
import app.core.data.showPopUp
import app.format.getLocaleFor
import app.nav.cpa.ConnectedProfileAccountDirections
import app.util.appendQueryParams
import app.util.applyColorFilter
import app.util.getColorCompat
import app.util.getLocalizedString
import app.util.gone
import app.util.isNotBlank
import app.util.goneIf
import app.util.setViewDescription
import app.util.show
import app.vehicle.viewmodel.ProfileViewModel
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.CPALoggingVehicleQRActivity
import com.zaldetra.global.telrerio.activity.ConnectedProfileAccountActivity
import com.zaldetra.global.telrerio.databinding.FragmentConnectedProfileAccountBinding
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.cpa.CpaModel.CpaProfileStatus
import com.zaldetra.global.telrerio.model.cpa.CpaModel.CpaVehicle
import com.zaldetra.global.telrerio.model.cpa.CpaModel.CpaVehicleStatus
import com.zaldetra.global.telrerio.model.cpa.CpaResponse
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.text.DateFormat
import java.util.Date

@SuppressLint("")
class ConnectedProfileAccountFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so any fragment of that activity using activityViewModels gets
     * this same ProfileViewModel instance and its LiveData.
     */
    val viewModel: ProfileViewModel by activityViewModels()

    lateinit var binding: FragmentConnectedProfileAccountBinding
    lateinit var navController: NavController

    /**
     * Latest profile response from the cpaInfo observer; it stays null until the first delivery.
     */
    var cpaInfo: CpaResponse? = null
    /**
     * Both adapters are lateinit and assigned in onViewCreated after the observers' setup calls
     * are ordered; touching them before that throws UninitializedPropertyAccessException.
     */
    lateinit var recyclerAdapter: VehicleListAdapter
    lateinit var removedVehiclesAdapter: RemovedVehiclesAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = FragmentConnectedProfileAccountBinding.inflate(inflater, container, false)
        // Uses the view's lifecycle owner so LiveData expressions in the layout stop updating when
        // the view is destroyed, even if the fragment itself survives on the back stack.
        view.lifecycleOwner = viewLifecycleOwner
        view.viewModel = viewModel
        view.fragment = this
        view.cpaInfo = cpaInfo

        this.binding = view

        return view.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupCpaInfo runs before the adapters below are assigned, yet its observer uses them.
        // This works because LiveData only delivers once the owner is at least STARTED, and the
        // view lifecycle has not reached that state inside onViewCreated.
        navController = findNavController()
        setupCpaInfo()

        binding.buttonCpaAddNewVehicle.setOnClickListener {
            baseActivity.trackClick(
                TrackedClickType.GENERIC_CLICK,
                "connected-driver-profile-login",
                linkType = LinkType.CTA
            )
            // The extra picks the start destination inside CPALoggingVehicleQRActivity's
            // navigation graph.
            val intent = Intent(context, CPALoggingVehicleQRActivity::class.java)
            intent.putExtra("startDestination", R.id.logIntoVehicleUsingQRFragment)
            (baseActivity as ConnectedProfileAccountActivity).activityResultLauncher.launch(intent)
        }

        binding.buttonProfileSettings.setOnClickListener {
            baseActivity.trackClick(
                TrackedClickType.GENERIC_CLICK,
                "connected-driver-profile-setting",
                linkType = LinkType.CONTENT
            )
            navController.navigate(
                ConnectedProfileAccountDirections.actionToProfileSettings()
            )
        }


        setupButtonSeeRemovedVehicle()

        recyclerAdapter = VehicleListAdapter(
            { vin -> viewModel.onRemoveVehicleSelected(vin) },
            { cardView, loader, expandSection, arrow, vin ->
                setupLoader(
                    cardView,
                    loader,
                    expandSection,
                    arrow,
                    vin
                )
            }
        )

        removedVehiclesAdapter = RemovedVehiclesAdapter()

        binding.vehiclesRecyclerView.apply {
            layoutManager = LinearLayoutManager(baseActivity)
            adapter = recyclerAdapter
        }

        binding.removedVehiclesRecyclerView.apply {
            layoutManager = LinearLayoutManager(baseActivity)
            adapter = removedVehiclesAdapter
        }


        setupCpaRemoveVehicleSuccessEvent()
        setupCpaRemoveVehicleErrorEvent()
        setupCpaRemoveVehicleTimeoutEvent()
        setupCpaLoading()
        setupCpaErrorEvent()
        setupCpaTimeoutEvent()
        setupUpdateCpaProfile()
    }

    /**
     * Builds the two underlined labels once. The click handler decides which state it is in by
     * comparing the button's current text with these exact objects, so the button text must only
     * ever be set from here.
     */
    fun setupButtonSeeRemovedVehicle() {
        val seeRemovedVehiclesButtonLabel = getLocalizedString("")
        val spannableSeeRemovedVehicleLabel = SpannableString(seeRemovedVehiclesButtonLabel)
        spannableSeeRemovedVehicleLabel.setSpan(UnderlineSpan(), 0, spannableSeeRemovedVehicleLabel.length, 0)

        val hideRemovedVehicleButtonLabel = getLocalizedString("")
        val spannableHideRemovedVehicleLabel = SpannableString(hideRemovedVehicleButtonLabel)
        spannableHideRemovedVehicleLabel.setSpan(UnderlineSpan(), 0, spannableHideRemovedVehicleLabel.length, 0)

        // Starts on the hide label, so the first tap takes the first branch below.
        binding.buttonSeeRemovedVehicle.text = spannableHideRemovedVehicleLabel

        binding.buttonSeeRemovedVehicle.setOnClickListener {
            val buttonText = binding.buttonSeeRemovedVehicle.text

            // Compares the current text with each stored label. If the text matches neither, for
            // example after some other code changes it, the tap does nothing.
            if (buttonText == spannableHideRemovedVehicleLabel) {
                //show
                binding.buttonSeeRemovedVehicle.text = spannableSeeRemovedVehicleLabel
                binding.removedVehiclesRecyclerView.show()
            } else if (buttonText == spannableSeeRemovedVehicleLabel) {
                //hide
                binding.buttonSeeRemovedVehicle.text = spannableHideRemovedVehicleLabel
                binding.removedVehiclesRecyclerView.gone()
            }
        }
    }

    /**
     * Called from every VehicleViewHolder.bind. It adds an observer on the removal-loading
     * LiveData that controls that card's loader, arrow and enabled state.
     */
    fun setupLoader(
        cardView: View,
        loader: LottieAnimationView,
        expandAbleCpaVehicleView: View,
        arrowExpandableView: LocalizedImageView,
        vin: String?
    ) {
        viewModel.removeVehicleLoading().observe(viewLifecycleOwner) { isButtonClickable ->
            if (!vin.isNotBlank() || vin != viewModel.selectedVin()) return@observe

            // A true value is handled as the loading state: the card collapses, the arrow is
            // swapped for the loader, and the card is disabled so taps cannot reopen it.
            if (isButtonClickable) {
                if (expandAbleCpaVehicleView.visibility == View.VISIBLE) {
                    expandAbleCpaVehicleView.visibility = View.GONE
                    arrowExpandableView.rotation = 0F
                }
                arrowExpandableView.gone()
                loader.show()
                cardView.isEnabled = false
            } else {
                loader.gone()
                arrowExpandableView.show()
                cardView.isEnabled = true
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setupCpaInfo() {
       viewModel.cpaInfo().observe(viewLifecycleOwner) {
            cpaInfo = it
            val myVehicles  = it?.profile?.vehicles

            // Example with statuses [CONNECTED, DISCONNECTED_PENDING, null, CONNECTED]: this list
            // gets the two connected vehicles and the removed list gets the other two. A vehicle
            // with any other status appears in neither list.
            val listMyVehicle =
                if(it != null && myVehicles!= null) {
                    val vehicles: ArrayList<CpaVehicle> = ArrayList()
                    for ( vehicle in myVehicles) {
                        if (vehicle?.status == CpaVehicleStatus.CONNECTED) vehicles.add(vehicle)
                    }
                    vehicles
                } else null

            val listMyVehicleRemoved =
                if(it != null && myVehicles!= null) {
                    val vehicles: ArrayList<CpaVehicle> = ArrayList()
                    for ( vehicle in myVehicles) {
                        val status = vehicle?.status
                        if (status == CpaVehicleStatus.DISCONNECTED_PENDING || status == null) vehicles.add(vehicle)
                    }
                    vehicles
                } else null

            // A header is only personalised when at least one connected vehicle exists.
            // Pending-removal vehicles alone do not count, so they fall to the else branch with a
            // count of 0.
            if(listMyVehicle != null && listMyVehicle.isNotEmpty()) {
                val username  = it?.settings?.categories?.vehicleSettings?.settings?.profileUsername
                binding.userFullnameProfile.text = when(username){
                    // A null username falls back to a localized label. An empty username string is
                    // still shown as it is.
                    null -> getLocalizedString("")
                    else -> username
                }
                // The connected-vehicle count is passed as the format argument. With two connected
                // vehicles, as in the example above, this receives 2.
                binding.userProfileVehicleNumberLabel.text = getLocalizedString("",listMyVehicle.size)
            }else{
                binding.userFullnameProfile.text = getLocalizedString("")
                binding.userProfileVehicleNumberLabel.text = getLocalizedString("",0)
            }
            // Submits a fresh mutable copy. ListAdapter compares lists by reference and ignores
            // resubmitting the same list instance, so a new copy lets the diff run.
            recyclerAdapter.submitList(listMyVehicle?.toMutableList())
            removedVehiclesAdapter.notifyDataSetChanged()

            // Settings stay hidden when the response has no settings, no connected vehicle exists,
            // or the profile is pending deletion. Any one of these is enough.
            binding.buttonProfileSettings.goneIf(
                it?.settings == null ||
                        listMyVehicle.isNullOrEmpty() ||
                        it?.profile?.profileStatus == CpaProfileStatus.DELETED_PENDING
            )

            // The pending container shows only when at least one vehicle has pending or null
            // status. Its label receives that count.
            if( listMyVehicleRemoved != null && listMyVehicleRemoved.isNotEmpty()){
                binding.removedVehiclePendingContainer.show()
                binding.userRemovedVehiclesPending.text = getLocalizedString("",listMyVehicleRemoved.size)
            }else{
                binding.removedVehiclePendingContainer.gone()
            }

            removedVehiclesAdapter.submitList(listMyVehicleRemoved?.toMutableList())

            recyclerAdapter.notifyDataSetChanged()

        }
    }


    fun setupCpaRemoveVehicleSuccessEvent() {
        // Each removal outcome first reports a service and response pair through the base
        // activity, then shows a banner. Success uses the SUCCESS banner type.
        viewModel.removeVehicleSuccessEvent().observeLiveData(viewLifecycleOwner) {
            trackCPARemoveVehicleResponseEvent("setting:success", "gcv.setting.success")
            showTopBanner(
                requireActivity().supportFragmentManager,
                BannerType.SUCCESS,
                getLocalizedString(""),
                getLocalizedString(""))
        }
    }

    fun setupCpaRemoveVehicleTimeoutEvent() {
        // Timeout sends the same tracking pair as the error handler and differs only in using the
        // ALERT banner type.
        viewModel.removeVehicleTimeoutEvent().observeLiveData(viewLifecycleOwner) {
            trackCPARemoveVehicleResponseEvent("setting:failed", "gcv.setting.failed")
            showTopBanner(
                requireActivity().supportFragmentManager,
                BannerType.ALERT,
                getLocalizedString(""),
                getLocalizedString(""))
        }
    }

    fun setupCpaRemoveVehicleErrorEvent() {
        viewModel.removeVehicleErrorEvent().observeLiveData(viewLifecycleOwner) {
            trackCPARemoveVehicleResponseEvent("setting:failed", "gcv.setting.failed")
            showTopBanner(
                requireActivity().supportFragmentManager,
                BannerType.ERROR,
                getLocalizedString(""),
                getLocalizedString(""))
        }
    }

    /**
     * The safe call skips sending when baseActivity is null. Callers pass only the response pair,
     * so service keeps its default.
     */
    fun trackCPARemoveVehicleResponseEvent(service: String = "", response: String) {
        baseActivity?.sendRemoteRequest("cpa-vehicle-removal", service, response)
    }

    fun setupCpaLoading() {
        // Drives the base fragment's full-screen loader for profile loading, separate from the
        // per-card removal loaders handled in setupLoader.
        viewModel.cpaLoading().observe(viewLifecycleOwner) {
            if (it) {
                showLoader()
            } else {
                hideLoader()
            }
        }
    }

    fun setupCpaErrorEvent() {
        // Covers errors and timeouts of the profile request itself, unlike the removal handlers
        // above, and sends no tracking.
        viewModel.cpaErrorEvent().observeLiveData(viewLifecycleOwner) {
            showTopBanner(
                requireActivity().supportFragmentManager,
                BannerType.ERROR,
                getLocalizedString(""),
                getLocalizedString(""))
        }
    }

    fun setupCpaTimeoutEvent() {
        viewModel.cpaTimeoutEvent().observeLiveData(viewLifecycleOwner) {
            showTopBanner(
                requireActivity().supportFragmentManager,
                BannerType.ALERT,
                getLocalizedString(""),
                getLocalizedString(""))
        }
    }

    fun setupUpdateCpaProfile() {
        viewModel.updateCpaProfile().observe(viewLifecycleOwner) {
            // Written as == true so that both false and a null value skip the reload. Only a true
            // value asks the view model to fetch the profile again.
            if (it == true) {
                viewModel.reloadCpaProfile()
            }
        }
    }


    /**
     * Inner class so that bind can use the fragment's context helpers, its localized strings,
     * Glide scoped to the fragment, and showPopUp.
     */
    inner class VehicleViewHolder(view: View) : BaseVehicleViewHolder(view) {
        val vehicleCard: ConstraintLayout =
            itemView.findViewById(R.id.cpa_vehicle_card)
        val expandableSection: ConstraintLayout =
            itemView.findViewById(R.id.cpa_expandable)
        val vehicleImage: LocalizedImageView =
            itemView.findViewById(R.id.vehicle_image)
        val expandArrow: LocalizedImageView =
            itemView.findViewById(R.id.cpa_expand_arrow)
        val modelLabel: LocalizedTextView =
            itemView.findViewById(R.id.vehicle_model_label)
        val yearLabel: LocalizedTextView =
            itemView.findViewById(R.id.cpa_year_label)
        val vinLabel: LocalizedTextView =
            itemView.findViewById(R.id.cpa_vin_info_label)
        val locationLabel: LocalizedTextView =
            itemView.findViewById(R.id.cpa_location_label)
        val dateAddedLabel: LocalizedTextView =
            itemView.findViewById(R.id.cpa_date_added_label)
        val removeButton: LocalizedTextView =
            itemView.findViewById(R.id.cpa_remove_vehicle_button)

        /**
         * Per-holder cache of tinted brand icons keyed by make, filled by loadBrandIcon. Because
         * it lives in the holder, each new holder loads the icon again.
         */
        val drawableCache = HashMap<String, Drawable>(2)
        /**
         * The date format is built once per holder. It is reused for every vehicle bound to this
         * holder.
         */
        val dateFormat: DateFormat =
            DateFormat.getDateInstance(DateFormat.LONG, getLocaleFor(DSADF.dsadg("", "")))

        val removeLoader =
            itemView.findViewById<LottieAnimationView>(R.id.cpa_remove_vehicle_loader)

        fun bind(
            cpaVehicle: CpaVehicle?,
            onVinSelected: (String?) -> Unit,
            onCardBound: (cardView: View, loader: LottieAnimationView, expandableSection: View, expandArrowView: LocalizedImageView, vin: String?) -> Unit
        ) {
            modelLabel.text = cpaVehicle?.vehicleFriendlyName
            // Year visibility is decided here. The later assignment below only rewrites the text.
            cpaVehicle?.year?.let {
                yearLabel.show()
                yearLabel.text = "$it"
            } ?: run {
                yearLabel.gone()
            }

            // The label ends up showing nicknameOrModel, because this assignment comes after the
            // friendly-name one above.
            modelLabel.text = cpaVehicle?.nicknameOrModel
            yearLabel.text = cpaVehicle?.year?.let { "$it" }

            // A new looping Lottie drawable is built on every bind and shown while Glide loads.
            // The composition is read synchronously from the raw resource on the calling thread.
            val placeholderDrawable = LottieDrawable().apply {
                setComposition(LottieCompositionFactory.fromRawResSync(context, R.raw.lottie_fsloaderv2).value)
                repeatCount = ValueAnimator.INFINITE
                val blackColor = getColorCompat(context, R.color.black)
                applyColorFilter(blackColor)
                scale = 0.3f
                playAnimation()
            }
            // The same size string is used for both appended query parameters, so the requested
            // image is square and matches the 56 dp image slot.
            val imageSize = GraphicStyleHelper.dpToPxCeil(56).toString()
            val vehicleImageUrl =
                cpaVehicle?.vehicleImageUrl?.appendQueryParams(
                    mapOf(
                        DSADF.dsadg("", "") to imageSize,
                        DSADF.dsadg("", "") to imageSize
                    )
                )

            val fallbackIconAttr = DSADF.dsadg("", "")
            val iconTintColor = getColorCompat(context, R.color.mainColor)

            // The load only starts when the vehicle has a make, because the error drawable depends
            // on it. Without a make, the recycled view keeps whatever image it last showed.
            cpaVehicle?.make?.let { make ->
                Glide.with(this@ConnectedProfileAccountFragment)
                    .load(vehicleImageUrl)
                    .placeholder(placeholderDrawable)
                    .error(loadBrandIcon(make, fallbackIconAttr, iconTintColor, drawableCache))
                    .into(vehicleImage)
            }

            // Reassigns the card's click listener on each bind, so the toggle always acts on this
            // holder's own views.
            setupExpandToggle(expandableSection, expandArrow, vehicleCard)

            cpaVehicle?.vin?.let {
                vinLabel.show()
                vinLabel.text = getLocalizedString(DSADF.dsadg("", ""), it)
            } ?: run {
                vinLabel.gone()
            }

            cpaVehicle?.creationTimestampMS?.let {
                dateAddedLabel.show()
                // The epoch-millisecond timestamp is converted to a Date and formatted in the LONG
                // style. For example, 86,400,000 ms is one day after the epoch and prints as the
                // locale's long form of that date.
                dateAddedLabel.text = getLocalizedString(DSADF.dsadg("", ""), dateFormat.format(Date(it.toLong())))
            } ?: run {
                dateAddedLabel.gone()
            }

            val city = cpaVehicle?.creationLocation?.city
            val state = cpaVehicle?.creationLocation?.state
            // The location is shown only when both parts pass isNotBlank. It is rendered as "city,
            // state", and a missing half hides the whole label.
            if (city.isNotBlank() && state.isNotBlank()) {
                locationLabel.show()
                locationLabel.text = "$city, $state"
            } else {
                locationLabel.gone()
            }

            // Adds the underline flag to the existing paint flags with a bitwise OR, so other
            // flags already set are kept.
            removeButton.paintFlags = removeButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            removeButton.setOnClickListener {
                showRemoveDialog(onVinSelected, cpaVehicle, it)
            }

            // Passes this card's views and vin to the fragment's setupLoader. This must run on
            // every bind so the loader follows the view model's removal state for the vehicle now
            // in the holder.
            onCardBound(vehicleCard, removeLoader, expandableSection, expandArrow, cpaVehicle?.vin)
        }

        private fun showRemoveDialog(onVinSelected: (String?) -> Unit, cpaVehicle: CpaVehicle?, it: View?) {
            // The vin is recorded through the fragment's lambda before the popup opens.
            // setupLoader later matches it against viewModel.selectedVin() to decide which card
            // shows the loader.
            onVinSelected(cpaVehicle?.vin)
            val title = getLocalizedString(DSADF.dsadg("", ""))
            val message = getLocalizedString(DSADF.dsadg("", ""))
            val actions = arrayListOf(
                getLocalizedString(DSADF.dsadg("", "")),
                getLocalizedString(DSADF.dsadg("", ""))
            )
            val popUpId = DSADF.dsadg("", "")

            // Only opens the popup with two action labels and an id. Handling the chosen action
            // happens elsewhere.
            showPopUp(title, message, actions, popUpId)
        }


        fun setupExpandToggle(
            expandableSection: View,
            expandArrow: LocalizedImageView,
            vehicleCard: View
        ) {
            vehicleCard.setOnClickListener {
                toggleExpand(expandableSection, expandArrow, vehicleCard)
            }
        }

        private fun toggleExpand(expandableSection: View, expandArrow: LocalizedImageView, vehicleCard: View) {
            val listOfResourcesId: Array<CharSequence>
            // Only GONE counts as collapsed. VISIBLE or INVISIBLE both lead to collapsing, and the
            // arrow rotation tracks the state: 180 when open, 0 when closed.
            if (expandableSection.visibility == View.GONE) {
                expandableSection.visibility = View.VISIBLE
                expandArrow.rotation = 180f

                listOfResourcesId = resources.getTextArray(R.array.V_M_071)
            } else {
                expandableSection.visibility = View.GONE
                expandArrow.rotation = 0f

                listOfResourcesId = resources.getTextArray(R.array.V_M_070)
            }
            // Updates the card's accessibility description from the text array matching the new
            // state, so it always reflects the state just applied.
            setViewDescription(vehicleCard, listOfResourcesId)
        }
    }

    /**
     * Binds the same item layout as connected vehicles but shows only the image, name and year. It
     * sets no click listener or expand toggle, and it swaps the arrow for a disabled icon.
     */
    inner class RemovedVehicleViewHolder(view: View) : BaseVehicleViewHolder(view) {
        val vehicleImage: LocalizedImageView =
            itemView.findViewById(R.id.vehicle_image)
        val expandArrow: LocalizedImageView =
            itemView.findViewById(R.id.cpa_expand_arrow)
        val modelLabel: LocalizedTextView =
            itemView.findViewById(R.id.vehicle_model_label)
        val yearLabel: LocalizedTextView =
            itemView.findViewById(R.id.cpa_year_label)

        val drawableCache = HashMap<String, Drawable>(2)

        fun bind(
            cpaVehicle: CpaVehicle?
        ) {
            // Style and arrow icon are applied on every bind because this holder always uses them.
            modelLabel.setStyleFromJson(DSADF.dsadg("", ""))
            expandArrow.setImageResource(R.drawable.ic_direction_disable)

            modelLabel.text = cpaVehicle?.vehicleFriendlyName
            cpaVehicle?.year?.let {
                yearLabel.show()
                yearLabel.text = "$it"
            } ?: run {
                yearLabel.gone()
            }

            modelLabel.text = cpaVehicle?.nicknameOrModel
            yearLabel.text = cpaVehicle?.year?.let { "$it" }

            val placeholderDrawable = LottieDrawable().apply {
                setComposition(LottieCompositionFactory.fromRawResSync(context, R.raw.lottie_fsloaderv2).value)
                repeatCount = ValueAnimator.INFINITE
                val blackColor = getColorCompat(context, R.color.black)
                applyColorFilter(blackColor)
                scale = 0.3f
                playAnimation()
            }
            val imageSize = GraphicStyleHelper.dpToPxCeil(56).toString()
            val vehicleImageUrl =
                cpaVehicle?.vehicleImageUrl?.appendQueryParams(
                    mapOf(
                        DSADF.dsadg("", "") to imageSize,
                        DSADF.dsadg("", "") to imageSize
                    )
                )

            val fallbackIconAttr = DSADF.dsadg("", "")
            val iconTintColor = getColorCompat(context, R.color.mainColor)

            // As in the connected holder, nothing is loaded without a make, so the recycled view
            // keeps its previous image.
            cpaVehicle?.make?.let { make ->
                Glide.with(this@ConnectedProfileAccountFragment)
                    .load(vehicleImageUrl)
                    .placeholder(placeholderDrawable)
                    .error(loadBrandIcon(make, fallbackIconAttr, iconTintColor, drawableCache))
                    .into(vehicleImage)
            }
        }

    }

    open class BaseVehicleViewHolder(var rootView: View) : RecyclerView.ViewHolder(rootView ){
        // Returns the tinted brand icon for the given make, caching it per make
        fun loadBrandIcon(
            make: String,
            attr: String,
            tintColor: Int,
            drawableCache: HashMap<String, Drawable>
        ): Drawable? {
            val cached = drawableCache[make]
            if (cached != null) return cached
            val entity = GraphicStyleHelper.getBrandEntity(make)
            // A missing icon for this attribute returns null and is not cached. A later bind for
            // the same make will try to resolve it again.
            val icon = GraphicStyleHelper.resolveDrawable(entity.icons[attr]) ?: return null
            // mutate gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            icon.mutate().setTint(tintColor)
            drawableCache[make] = icon
            return icon
        }
    }

    inner class VehicleListAdapter(
        val onVinSelected: (String?) -> Unit,
        val onCardBound: (cardView: View, loader: LottieAnimationView, expandableSection: View, expandArrowView: LocalizedImageView, vin: String?) -> Unit
    ) : ListAdapter<CpaVehicle, VehicleViewHolder>(
        DIFF_CALLBACK
    ) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cpa_vehicle_item_view, parent, false)
            return VehicleViewHolder(view)
        }

        override fun onBindViewHolder(holder: VehicleViewHolder, position: Int) {
            holder.bind(getItem(position), onVinSelected, onCardBound)
        }

        /**
         * Only the last position gets type 1 and all others get 0. With three items, positions 0
         * and 1 are 0 and position 2 is 1. onCreateViewHolder inflates the same layout for both
         * types.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == itemCount - 1) {
                1
            } else {
                0
            }
        }
    }

    inner class RemovedVehiclesAdapter : ListAdapter<CpaVehicle, RemovedVehicleViewHolder>(
        DIFF_CALLBACK_REMOVE_PENDING_VEHICLE
    ) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RemovedVehicleViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cpa_vehicle_item_view, parent, false)
            return RemovedVehicleViewHolder(view)
        }

        override fun onBindViewHolder(holder: RemovedVehicleViewHolder, position: Int) {
            holder.bind(getItem(position))
        }

        /**
         * Same rule as the connected list: the last position is 1 and every other position is 0.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == itemCount - 1) {
                1
            } else {
                0
            }
        }
    }

    companion object {
        @JvmField
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CpaVehicle>() {
            override fun areItemsTheSame(oldItem: CpaVehicle, newItem: CpaVehicle): Boolean {
                return oldItem.vin == newItem.vin
            }
            override fun areContentsTheSame(oldItem: CpaVehicle, newItem: CpaVehicle): Boolean {
                return oldItem == newItem
            }
        }

        @JvmField
        val DIFF_CALLBACK_REMOVE_PENDING_VEHICLE = object : DiffUtil.ItemCallback<CpaVehicle>() {
            override fun areItemsTheSame(oldItem: CpaVehicle, newItem: CpaVehicle): Boolean {
                return oldItem.vin == newItem.vin
            }
            override fun areContentsTheSame(oldItem: CpaVehicle, newItem: CpaVehicle): Boolean {
                return oldItem == newItem
            }
        }
    }
}
