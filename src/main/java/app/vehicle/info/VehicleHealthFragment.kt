/*
 * Shows a vehicle's health report as a stacked card list, with one dealer action button below it.
 * onViewCreated sets up the disclaimer toggle and button listeners, then observes two LiveData
 * streams on ServiceSchedulerViewModel. healthReports fills the header date and feeds
 * HealthAdapter, while buttonState decides which of the three buttons is visible. HealthAdapter
 * gives every row one of four view types, based on its kind and on whether the next row is a
 * group. The holders use that type to adjust margins, padding and radius so that a group and its
 * children look like one card.
 */
package app.vehicle.info

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.banner.showAlertDialog
import app.core.data.dpToPxCeil
import app.core.data.GraphicStyleHelper.dpToPxFloat
import app.core.data.formatMillis
import app.core.data.GraphicStyleHelper.getIconDrawableByName
import app.base.BaseFragment
import app.ui.finder.ServiceSchedulerHelper
import app.util.getLocalizedString
import app.util.gone
import app.util.isVisible
import app.util.setViewDescription
import app.util.show
import app.vehicle.viewmodel.HealthListItem
import app.vehicle.viewmodel.ServiceSchedulerViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.ServiceSchedulerActivity
import app.ui.finder.VehicleFinderMapActivity2
import com.zaldetra.global.telrerio.activity.VehiclesHealthDescriptionActivity
import com.zaldetra.global.telrerio.databinding.VehicleHealthFragmentBinding
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF

class VehicleHealthFragment : BaseFragment() {

    val viewModel: ServiceSchedulerViewModel by viewModels()

    /**
     * Created as a field initializer while the fragment is constructed, so it already exists
     * before any click can call launch on it.
     */
    val scheduleLauncher =
        ServiceSchedulerHelper.registerServiceLauncher(this)

    /**
     * Called only from the schedule button's click handler, and only once a dealer response is
     * available; the request also carries a fixed true flag.
     */
    fun launchServiceScheduler(dealerResponse: GetMyDealerResponse) {
        scheduleLauncher.launch(
             ServiceSchedulerActivity.ServiceSchedulerRequest(
                dealerResponse,
                true
            )
        )
    }

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: VehicleHealthFragmentBinding
    lateinit var adapter: HealthAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = VehicleHealthFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Stays hidden until buttonState emits SCHEDULE_SERVICE, so the button never shows before
        // the view model has chosen an action.
        binding.scheduleServiceBtn.gone()

        val disclaimerToggle = view.findViewById<TextView>(R.id.vehicle_health_disclaimer_toggle)
        disclaimerToggle.paintFlags = disclaimerToggle.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        disclaimerToggle.setTextColor(resources.getColor(R.color.clickable_link, null))

        val disclaimerBody = view.findViewById<TextView>(R.id.vehicle_health_disclaimer_body)

        disclaimerToggle.setOnClickListener {
            // A value of 3 marks the collapsed state and any other value counts as expanded, so
            // each click flips between 3 lines and Integer.MAX_VALUE.
            if (disclaimerBody.maxLines == 3) {
                disclaimerToggle.text = getLocalizedString(DSADF.dsadg("", ""))
                disclaimerBody.maxLines = Integer.MAX_VALUE
            } else {
                disclaimerToggle.text = getLocalizedString(DSADF.dsadg("", ""))
                disclaimerBody.maxLines = 3
            }
        }

        // Setup button click listeners
        setupScheduleButton()
        setupGoToDealerButton()
        setupFindDealerButton()

        adapter = HealthAdapter()
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = adapter
        
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so binding
        // and adapter are only touched while the view exists.
        viewModel.healthReports.observe(viewLifecycleOwner) { healthState ->
            val healthItems = healthState?.items
            // The "updated" text with a formatted lastUpdate appears only for a non-empty list; a
            // null state, null items or an empty list all get the fixed fallback string instead.
            if (healthState?.items != null && healthItems != null && healthItems.isNotEmpty()) {
                val date =
                    getLocalizedString(DSADF.dsadg("", "")) + " " + formatMillis(
                        context,
                        healthState.lastUpdate
                    )
                binding.vehicleHealthUpdate.text = date
            } else {
                binding.vehicleHealthUpdate.text = DSADF.dsadg("", "")
            }
            // Null or empty items clear the list; otherwise ListAdapter diffs against the current
            // list using diffCallback.
            adapter.submitList(healthState?.items)
        }

        // Observe button state to show/hide buttons
        viewModel.buttonState.observe(viewLifecycleOwner) { buttonState ->
            when (buttonState) {
                // Each known state shows exactly one button and hides the other two; null or any
                // other value falls to else and hides all three.
                ServiceSchedulerViewModel.ServiceSchedulerButton.GO_TO_DEALER -> {
                    binding.goToDealerBtn.show()
                    binding.scheduleServiceBtn.gone()
                    binding.findDealerBtn.gone()
                }
                ServiceSchedulerViewModel.ServiceSchedulerButton.FIND_DEALER -> {
                    binding.findDealerBtn.show()
                    binding.scheduleServiceBtn.gone()
                    binding.goToDealerBtn.gone()
                }
                ServiceSchedulerViewModel.ServiceSchedulerButton.SCHEDULE_SERVICE -> {
                    binding.scheduleServiceBtn.show()
                    binding.findDealerBtn.gone()
                    binding.goToDealerBtn.gone()
                }
                else -> {
                    binding.scheduleServiceBtn.gone()
                    binding.findDealerBtn.gone()
                    binding.goToDealerBtn.gone()
                }
            }
        }
    }

    private fun setupScheduleButton() {
        binding.scheduleServiceBtn.apply {
            setViewDescription(
                resources.getTextArray(R.array.V_VH_007)
            )
            setOnClickListener {
                // The value is read at click time, so a click before the dealer loads is still
                // tracked but launches nothing.
                val dealerResponse = viewModel.dealerResponse.value
                baseActivity?.trackClick(
                    TrackedClickType.VEHICLE_HEALTH_SCHEDULE_SERVICE_CLICK,
                    name = DSADF.dsadg("", "")
                )
                dealerResponse?.let { response ->
                    launchServiceScheduler(response)
                }
            }
        }
    }

    private fun setupGoToDealerButton() {
        binding.goToDealerBtn.setOnClickListener {
            openVehicleFinder()
        }
    }

    private fun setupFindDealerButton() {
        binding.findDealerBtn.setOnClickListener {
            showFindDealerDialog()
        }
    }

    private fun showFindDealerDialog() {
        // cancelable is false, so the dialog closes only through its buttons; only the positive
        // one opens the vehicle finder.
        baseActivity.showAlertDialog(
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", "")),
            onPositive = { _, _ ->
                // Navigate to vehicle finder
                startActivity(VehicleFinderMapActivity2.createIntent(context))
            },
            cancelable = false,
        )
    }

    private fun openVehicleFinder() {
        // Builds the intent directly with a boolean extra set to true, unlike the dialog path,
        // which uses VehicleFinderMapActivity2.createIntent.
        val intent = Intent(context, VehicleFinderMapActivity2::class.java)
        intent.putExtra(DSADF.dsadg("", ""), true)
        startActivity(intent)
    }

    class HealthAdapter : ListAdapter<HealthListItem, RecyclerView.ViewHolder>(diffCallback) {
        companion object {
            val diffCallback = object : DiffUtil.ItemCallback<HealthListItem>() {
                override fun areItemsTheSame(
                    oldItem: HealthListItem,
                    newItem: HealthListItem
                ): Boolean {
                    // Rows match by name only within the same subtype; a group and a child never
                    // match, so a row that changes kind is handled as a removal plus an insertion.
                    return when {
                        oldItem is HealthListItem.GroupItem && newItem is HealthListItem.GroupItem -> {
                            oldItem.group.name == newItem.group.name
                        }

                        oldItem is HealthListItem.ChildItem && newItem is HealthListItem.ChildItem -> {
                            oldItem.child.name == newItem.child.name
                        }

                        else -> false
                    }
                }

                override fun areContentsTheSame(
                    oldItem: HealthListItem,
                    newItem: HealthListItem
                ): Boolean {
                    // Called only for pairs that passed areItemsTheSame; it compares the whole
                    // group or child with equals to decide whether the row must be rebound.
                    return when {
                        oldItem is HealthListItem.GroupItem && newItem is HealthListItem.GroupItem -> {
                            oldItem.group == newItem.group
                        }

                        oldItem is HealthListItem.ChildItem && newItem is HealthListItem.ChildItem -> {
                            oldItem.child == newItem.child
                        }

                        else -> false
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when {
                // Types 0 and 1 are group rows and 2 and 3 are child rows, matching what
                // getItemViewType returns.
                viewType == 0 || viewType == 1 -> GroupViewHolder.create(parent, viewType)
                else -> ChildViewHolder.create(parent, viewType)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = getItem(position)
            // The casts hold because getItemViewType only gives GroupItem positions the types 0 or
            // 1, which create GroupViewHolder.
            if (holder is GroupViewHolder) {
                holder.bind(item as HealthListItem.GroupItem)
            } else if (holder is ChildViewHolder) {
                holder.bind(item as HealthListItem.ChildItem)
            }
        }

        override fun getItemViewType(position: Int): Int {
            val item = getItem(position)
            return when (item) {
                is HealthListItem.GroupItem -> {
                    // The last-position test runs first, so getItem(position + 1) never goes out
                    // of range. For example, [G1, C1, C2, G2] yields 0, 2, 3, 1: G1 and C1 are
                    // followed by a child, C2 is followed by a group, and G2 is last.
                    if (position == itemCount - 1 || getItem(position + 1) is HealthListItem.GroupItem) {
                        1 // single group
                    } else {
                        0 // top group
                    }
                }

                else -> {
                    if (position == itemCount - 1 || getItem(position + 1) is HealthListItem.GroupItem) {
                        3 // bottom card
                    } else {
                        2 // card middle
                    }
                }
            }
        }
    }

    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.health_title_text_view)
        val subtitleView: TextView = itemView.findViewById(R.id.health_subtitle_text_view)

        @SuppressLint("")
        fun bind(item: HealthListItem.GroupItem) {
            // Falls back to a fixed string when the group has no name.
            titleView.text =
                item.group.name?.let { getLocalizedString(it) }
                    ?: DSADF.dsadg("", "")

            // A count of 0 hides the subtitle. Counts of 1 and above each pass count to
            // getLocalizedString, and show() is repeated in both branches because a recycled
            // holder may still have the subtitle hidden.
            when (item.count) {
                0 -> {
                    subtitleView.gone()
                }

                1 -> {
                    subtitleView.show()
                    subtitleView.text =
                        getLocalizedString(
                            DSADF.dsadg("", ""),
                            item.count
                        )
                }

                else -> {
                    subtitleView.show()
                    subtitleView.text =
                        getLocalizedString(
                            DSADF.dsadg("", ""),
                            item.count
                        )
                }
            }
            // The accessibility description uses the same name fallback as the title.
            itemView.setViewDescription(itemView.context.resources.getTextArray(R.array.V_VH_004), item.group.name
                ?.let { getLocalizedString(it) }
                ?: DSADF.dsadg("", "")
            )
        }

        companion object {
            fun create(parent: ViewGroup, viewType: Int): GroupViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.widget_health_group_view, parent, false)

                val cardView = view.findViewById<CardView>(R.id.card_view)
                val layoutParams = cardView.layoutParams as FrameLayout.LayoutParams

                // Type 0 is a group followed by children and gets a -4dp bottom margin so it
                // overlaps the child card below. Type 1 stands alone and keeps an 8dp gap.
                layoutParams.setMargins(
                    layoutParams.leftMargin,
                    layoutParams.topMargin,
                    layoutParams.rightMargin,
                    if (viewType == 0) dpToPxCeil(-4) else dpToPxCeil(8)
                )

                cardView.layoutParams = layoutParams

                // The extra 4dp of bottom content padding on type 0 makes up for the 4dp overlap.
                // RecyclerView reuses holders only within one view type, so this styling set at
                // creation stays correct.
                if (viewType == 0) {
                    cardView.setContentPadding(
                        cardView.paddingLeft,
                        cardView.paddingTop,
                        cardView.paddingRight,
                        dpToPxCeil(4)
                    )
                }

                return GroupViewHolder(view)
            }
        }
    }

    class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.icon_image)
        val titleView: TextView = itemView.findViewById(R.id.title_text_view)
        val arrowView: View = itemView.findViewById(R.id.arrow_image)

        fun bind(item: HealthListItem.ChildItem) {
            // A null name becomes an empty string before lookup.
            titleView.text = getLocalizedString(item.child.name.orEmpty())
            iconView.setImageDrawable(getIconDrawableByName(item.child.stringColor))

            // The arrow shows only when stringColor is non-null, shouldShowArrow accepts it and a
            // description exists; every other case hides it.
            if (item.child.stringColor.let { it != null && shouldShowArrow(it) }) {
                arrowView.show()
                if (item.child.description != null) {
                    itemView.setOnClickListener {
                        // Visibility is checked again at click time, so a holder whose arrow is
                        // hidden does nothing when clicked.
                        if (arrowView.isVisible()) {
                            val intent = Intent(
                                itemView.context,
                                VehiclesHealthDescriptionActivity::class.java
                            )
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when
                            // itemView.context is not an Activity.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            // Passes the whole child as an extra, so its type must be storable in
                            // an Intent.
                            intent.putExtra(DSADF.dsadg("", ""), item.child)
                            itemView.context.startActivity(intent)
                        }
                    }
                } else {
                    arrowView.gone()
                }

            } else {
                arrowView.gone()
            }
            itemView.setViewDescription(
                itemView.context.resources.getTextArray(R.array.V_VH_005),
                getLocalizedString(item.child.name.orEmpty())
            )
        }

        /**
         * Checks two remote config flags. If both flags in the first check are on, every color
         * gets an arrow. If the second check finds the first flag on and the other off, every
         * color except one configured value gets an arrow. In all other cases no row gets one.
         */
        fun shouldShowArrow(stringColor: String): Boolean {
            return if (Firebase.remoteConfig.getBoolean(DSADF.dsadg("", "")) && Firebase.remoteConfig.getBoolean(
                    DSADF.dsadg("", "")
                )
            ) {
                true
            } else if (Firebase.remoteConfig.getBoolean(DSADF.dsadg("", "")) && !Firebase.remoteConfig.getBoolean(
                    DSADF.dsadg("", "")
                )
            ) {
                stringColor != DSADF.dsadg("", "")
            } else false
        }

        companion object {
            fun create(parent: ViewGroup, viewType: Int): ChildViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.widget_health_child_view, parent, false)

                // Only type 3, the last child of a group, is restyled: a -4dp top margin overlaps
                // the card above, an 8dp bottom gap follows, the radius becomes 4dp and the top
                // content padding becomes 8dp (4 × 2). Type 2 keeps the layout's defaults.
                if (viewType == 3) {
                    val cardView = view.findViewById<CardView>(R.id.card_view)
                    val layoutParams = cardView.layoutParams as FrameLayout.LayoutParams

                    layoutParams.setMargins(
                        layoutParams.leftMargin,
                        dpToPxCeil(-4),
                        layoutParams.rightMargin,
                        dpToPxCeil(8)
                    )

                    cardView.layoutParams = layoutParams

                    cardView.radius = dpToPxFloat(4)

                    cardView.setContentPadding(
                        cardView.paddingLeft,
                        dpToPxCeil(4) * 2,
                        cardView.paddingRight,
                        cardView.paddingBottom
                    )
                }
                return ChildViewHolder(view)
            }
        }
    }
}
