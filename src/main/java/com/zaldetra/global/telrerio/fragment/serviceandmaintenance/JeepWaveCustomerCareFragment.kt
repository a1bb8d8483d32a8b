/*
 * Shows a loyalty-program customer care screen. The header image and the host activity's title
 * follow the program case from the shared view model. A list shows one card per option detail,
 * gathered from the contracts in the navigation argument; each card has formatted start and expiry
 * dates, the selected vehicle's name, a learn-more link to the marketplace partner for the current
 * case, and rows of oil-change and tire-rotation icons. A schedule-service button launches the
 * service scheduler with the dealer held by the scheduler view model, and a call-help button opens
 * the product URL.
 */
package com.zaldetra.global.telrerio.fragment.serviceandmaintenance

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.format.DateFormat
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.banner.normalizeText
import app.base.BaseFragment
import app.core.data.dpToPxCeil
import app.ui.finder.ServiceSchedulerHelper.registerServiceLauncher
import app.util.appendUrlSpan
import app.util.getLocalizedString
import app.util.gone
import app.util.openUrl
import app.util.goneIf
import app.util.setViewDescription
import app.util.setVisible
import app.util.show
import app.vehicle.viewmodel.JeepWaveViewModel
import app.vehicle.viewmodel.MarketplaceViewModel
import app.recall.viewmodel.ServiceSchedulerViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.ServiceAndMaintenanceActivity
import com.zaldetra.global.telrerio.activity.ServiceSchedulerActivity
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.jeepwave.OptionDetail
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.viewmodel.LoyaltyProgramCase
import com.xtn.seapsdk.DSADF
import app.format.getLocaleFor
import java.text.SimpleDateFormat

class JeepWaveCustomerCareFragment : BaseFragment() {
    /**
     * The jeepWaveInfo argument may be null; the card list is then empty.
     */
    private val args: JeepWaveCustomerCareFragmentArgs by navArgs()
    /**
     * These view models are scoped to the activity, so their state is shared with other screens of
     * the same host.
     */
    private val jeepWaveViewModel: JeepWaveViewModel by activityViewModels()
    private val dealerViewModel: ServiceSchedulerViewModel by activityViewModels()
    val mViewModel: MarketplaceViewModel by activityViewModels()
    /**
     * Created as a property initializer during fragment construction, so it exists before any
     * click handler calls launch on it.
     */
    private val serviceSchedulerLauncher =
        registerServiceLauncher(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_jeepwave_customer_care, container, false)
    }

    @SuppressLint("")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title view is in the host activity's layout, so this cast fails unless the host is a
        // ServiceAndMaintenanceActivity.
        val titleText = (hostActivity() as ServiceAndMaintenanceActivity).findViewById<LocalizedTextView>(R.id.title_textView)
        // Runs again on each change of case. A null case leaves the header image and title as they
        // were.
        jeepWaveViewModel.loyaltyProgramCase.observe(viewLifecycleOwner) { case ->
            when (case) {
                LoyaltyProgramCase.WAGONEER_CLIENT_SERVICES -> {
                    view.findViewById<AppCompatImageView>(R.id.loyalty_program_card_img)
                        .setImageResource(R.drawable.ic_wagoneer_client_services_header_white)
                    titleText.text = getLocalizedString("")
                }
                LoyaltyProgramCase.JEEP_WAVE -> {
                    view.findViewById<AppCompatImageView>(R.id.loyalty_program_card_img)
                        .setImageResource(R.drawable.ic_jeep_wave_header_white)
                    titleText.text = getLocalizedString("")
                }
                null -> {

                }
            }
        }

        val planAdapter = PlanAdapter()
        view.findViewById<RecyclerView>(R.id.jeepwave_items_recycler_view).adapter = planAdapter
        // Flattens details across contracts in order: two contracts with two and one details give
        // three cards. Contracts with null or empty optionDetails add nothing.
        val detailsList = ArrayList<OptionDetail>()
        args.jeepWaveInfo?.contracts?.forEach { contract ->
            if (!contract.optionDetails.isNullOrEmpty()) {
                detailsList.addAll(contract.optionDetails)
            }
        }

        // ListAdapter compares this list with the previous one using DIFF_CALLBACK_JEEPWAVE before
        // updating rows.
        planAdapter.submitList(detailsList)
        // Called here because setupButtons and the call-help setup use requireView, which needs
        // the created view.
        setupButtons()
    }

    private fun setupButtons() {
        val scheduleServiceBtn =
            requireView().findViewById<LocalizedButton>(R.id.jeep_wave_schedule_service_btn)
        // If the layout has no such button, both the click setup and the visibility observer below
        // do nothing.
        scheduleServiceBtn?.let { btn ->
            val scheduleServiceTTsField = btn.resources.getTextArray(R.array.V_MKT_010)
            btn.setViewDescription(scheduleServiceTTsField)
            btn.setOnClickListener {
                // The dealer is read at click time, not at setup. If none is loaded yet, the click
                // does nothing.
                val dealer = dealerViewModel.dealerLive.value
                dealer?.let {
                    serviceSchedulerLauncher.launch(
                        ServiceSchedulerActivity.ServiceSchedulerRequest(
                            it,
                            true
                        )
                    )
                }
            }
        }

        // Button visibility tracks each scheduleReady emission.
        dealerViewModel.scheduleReady.observe(viewLifecycleOwner) { scheduleReady ->
            scheduleServiceBtn?.setVisible(scheduleReady)
        }
        handleCallCustomerCare()
    }

    fun handleCallCustomerCare() {
        // Each URL emission finds the button again, sets its visibility and replaces its click
        // listener, so a click always uses the latest URL. A null or blank URL hides the button.
        jeepWaveViewModel.productUrl.observe(viewLifecycleOwner) { url ->
            val callHelpBtn =
                requireView().findViewById<ConstraintLayout>(R.id.call_help_button)
            callHelpBtn.goneIf(url.isNullOrBlank())
            val callHelpTtsField = callHelpBtn.resources.getTextArray(R.array.V_MKT_008)
            callHelpBtn.setViewDescription(callHelpTtsField)
            callHelpBtn.setOnClickListener {
                // The click is tracked before the URL is opened, and it is tracked even when the
                // URL is null.
                hostActivity().trackClick(
                    TrackedClickType.GENERIC_CLICK,
                    "jeep-wave:click-to-call",
                    linkType = LinkType.CTA
                )
                if (url != null) {
                    openUrl(url)
                }
            }

        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun setupDate(date: Number?): String? {
        date?.let {
            val dateFormatter = SimpleDateFormat(
                DateFormat.getBestDateTimePattern(getLocaleFor("fiat"), "MM-dd-yyyy"),
                getLocaleFor("fiat")
            )
            // DateFormat.format accepts a Number and treats it as milliseconds since the epoch.
            return dateFormatter.format(it)
        }
        return null
    }

    fun openMarketplace() {
        // Only the two program cases open a marketplace partner; a null case does nothing.
        when (jeepWaveViewModel.loyaltyProgramCase.value) {
                LoyaltyProgramCase.JEEP_WAVE ->
                    hostActivity().goToMarketplace(MarketplaceModel.Partner.JEEPWAVE.id)
                LoyaltyProgramCase.WAGONEER_CLIENT_SERVICES ->
                    hostActivity().goToMarketplace(MarketplaceModel.Partner.WAGONEER_CLIENT_SERVICES.id)
                else -> {

                }
            }
    }

    inner class PlanAdapter() :
        ListAdapter<OptionDetail, PlanViewHolder>(DIFF_CALLBACK_JEEPWAVE) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
            // viewType is ignored, so every row inflates the same layout.
            val inflater = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.jeep_wave_item_plan, parent, false)
            return PlanViewHolder(inflater)
        }

        override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
            // The total count is passed so the holder can decide on the plan label and the
            // separator.
            holder.bindDetail(getItem(position), itemCount)
        }

        override fun getItemViewType(position: Int): Int {
            // The last row gets its own view type, which only keeps it in a separate recycling
            // pool.
            return if (position == itemCount - 1) {
                1 // last item in list
            } else {
                0
            }
        }
    }

    inner class PlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Child views are looked up once, when the holder is created, and reused on every bind.
         */
        var startDateText: LocalizedTextView =
            itemView.findViewById(R.id.start_date_number)
        var expiryDateText: LocalizedTextView =
            itemView.findViewById(R.id.expiry_date_number)
        var jeepNameText: LocalizedTextView = itemView.findViewById(R.id.jeep_name)
        var planText: LocalizedTextView = itemView.findViewById(R.id.plan_text)
        var rowInfoSeparator: View = itemView.findViewById(R.id.row_info_separator)
        var learnMoreText: LocalizedTextView =
            itemView.findViewById(R.id.learn_more_text)
        var oilImagesLayout: LinearLayout = itemView.findViewById(R.id.oil_images_layout)
        var tiresImagesLayout: LinearLayout = itemView.findViewById(R.id.tires_images_layout)

        @SuppressLint("")
        fun bindDetail(detail: OptionDetail?, itemCount: Int) {
            startDateText.text = setupDate(detail?.optionStartDate)
            expiryDateText.text = setupDate(detail?.optionExpiryDate)
            // Builds the name as year, make and model joined by single spaces, for example 2021,
            // then the normalized sub-make, then the model description.
            val selectedVehicle = appSettings.vehicle
            jeepNameText.text = selectedVehicle.year.toString() + " " +
                    selectedVehicle.subMakeOrMake.normalizeText() + " " +
                    selectedVehicle.modelDescription.normalizeText()
            //set webLink underline
            val sp = SpannableStringBuilder()
            val webLinkUnderLine = UnderlineSpan()
            // The builder is still empty, so this index is 0 and the underline covers all text
            // appended inside the URL span.
            val startClickIdx = sp.length
            sp.appendUrlSpan(DSADF.dsadg("", "")) { append(
                getLocalizedString(DSADF.dsadg("", ""))
            )
            }
            sp.setSpan(
                webLinkUnderLine,
                startClickIdx,
                sp.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // Stores an immutable copy of the spans on the text view.
            learnMoreText.text = SpannedString(sp)
            val learnMoreTtsField = resources.getTextArray(R.array.V_MKT_009)
            learnMoreText.setViewDescription(learnMoreTtsField)
            // The learn-more click uses openMarketplace, so its target follows the program case
            // current at click time.
            learnMoreText.setOnClickListener { openMarketplace() }

            // Cards are numbered from 1 only when there is more than one; the third of three shows
            // the label followed by 3.
            if (itemCount > 1) {
                planText.show()
                planText.text = getLocalizedString(DSADF.dsadg("", "")) + " " +
                        "${adapterPosition + 1}"
                rowInfoSeparator.show()
            }
            // The last card of a multi-card list hides the separator that was shown just above.
            if (itemCount > 1 && adapterPosition == itemCount - 1) {
                rowInfoSeparator.gone()
            }
            val totalOil = detail?.totalOilChanges?.toInt()
            val currentOil = detail?.remainingOilChanges?.toInt()
            val totalTires = detail?.totalTireRotation?.toInt()
            val currentTires = detail?.remainingTireRotation?.toInt()
            // Holders are recycled, so icons from an earlier bind are removed before new ones are
            // added.
            oilImagesLayout.removeAllViews()
            tiresImagesLayout.removeAllViews()

            // A missing total or remaining count skips that icon row and leaves it empty.
            if (totalOil == null || currentOil == null) {
                // pragma: do no display the usage if the data are wrong
            } else {
                // With totalOil 3 and currentOil 1, the first icon is filled and the other two are
                // empty. A total of zero or less gives an empty range and no icons.
                for (i in 1..totalOil) {
                    val oilImage = ImageView(context)
                    val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Each icon gets a 10 dp left margin, rounded up to whole pixels.
                    layoutParams.leftMargin = dpToPxCeil(10)
                    oilImage.layoutParams = layoutParams
                    oilImage.setImageDrawable(if (i <= currentOil) getDrawable(R.drawable.ic_oil_deepgray) else getDrawable(R.drawable.ic_oil_empty))
                    oilImagesLayout.addView(oilImage)
                }
            }
            // Returning here ends the bind; nothing follows the tire row.
            if (totalTires == null || currentTires == null) {
                // pragma: do no display the usage if the data are wrong
                return
            } else {
                // Tires follow the same rule: black icons for the first remaining rotations, grey
                // icons for the rest.
                for (i in 1..totalTires) {
                    val tiresImage = ImageView(context)
                    val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.leftMargin = dpToPxCeil(10)
                    tiresImage.layoutParams = layoutParams
                    tiresImage.setImageDrawable(
                        if (i <= currentTires) getDrawable(R.drawable.ic_black_tire) else getDrawable(
                            R.drawable.ic_grey_tire
                        )
                    )
                    tiresImagesLayout.addView(tiresImage)
                }
            }
        }
    }

    companion object {
        @JvmField
        val DIFF_CALLBACK_JEEPWAVE: DiffUtil.ItemCallback<OptionDetail> =
            object : DiffUtil.ItemCallback<OptionDetail>() {
                // Items count as the same row only when they are equal.
                override fun areItemsTheSame(
                    oldItem: OptionDetail,
                    newItem: OptionDetail
                ): Boolean {
                    return oldItem == newItem
                }

                override fun areContentsTheSame(
                    oldItem: OptionDetail,
                    newItem: OptionDetail
                ): Boolean {
                    // Returning true means rows judged the same are not rebound for content
                    // changes.
                    return true
                }
            }
    }
}
