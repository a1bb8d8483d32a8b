/*
 * Shows three lists of assistance options: call centers, visit and assistance items, and contact
 * links. Each list is a RecyclerView fed by a LiveData from the fragment-scoped
 * VehicleServicesViewModel. onViewCreated builds the adapters first, then observes the view model,
 * so each emission reaches its adapter through submitList. When vehicle details arrive as null and
 * isEnrollmentVisibleEmea() holds, phone entries are fetched from the activity-scoped
 * ZaltaVexViewModel, turned into CallCenter objects and sent to the same call center adapter. Row
 * clicks lead back to fragment methods that track the call, open a link, or push
 * CollisionRepairDetailFragment.
 */
package com.zaldetra.global.telrerio.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.ui.adapter.AssistanceAdapter
import app.core.data.dpToPxCeil
import app.core.data.GraphicStyleHelper.getGraphicStyle
import app.shared.android.lib.data.log
import app.core.data.observeLiveData
import app.core.common.main.data.TrackingState.trackAction
import app.vehicle.info.ItemDiffCallback
import app.vehicle.info.VisitListItem
import app.vehicle.info.ShareTarget
import app.base.BaseFragment
import app.callcenter.ui.CallCenterDialog
import app.lanrolor.collision.CollisionRepairDetailFragment
import app.util.openInPackage
import app.util.openUrl
import app.util.goneIf
import app.util.setViewDescription
import app.util.setVisible
import app.util.show
import app.vehicle.viewmodel.VehicleServicesViewModel
import app.zaltavex.viewmodel.ZaltaVexViewModel
import app.geometry.TopSpacingDecoration

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.CallCenterDetailActivity
import com.zaldetra.global.telrerio.activity.CallCenterListActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.CallCenter
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.databinding.FragmentCallCenterBinding
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleEmea
import com.zaldetra.global.telrerio.model.zaltavex.ZaltaVexResponse
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class CallCenterFragment : BaseFragment() {
    /**
     * viewModels() keeps this instance per fragment, while activityViewModels() shares the
     * ZaltaVex instance with the host activity and its other fragments.
     */
    val viewModel: VehicleServicesViewModel by viewModels()
    val zaltaVexViewModel: ZaltaVexViewModel by activityViewModels()

    /**
     * Assigned in onCreateView, so any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentCallCenterBinding

    lateinit var callCenterAdapter: CallCenterAdapter
    lateinit var assistanceVisitAdapter: AssistanceVisitAdapter
    lateinit var contactUsAdapter: AssistanceAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCallCenterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One listener serves every call center row. The row's CallCenter is found through the
        // view tag that onBindViewHolder sets on ll_container.
        val callCenterListener = View.OnClickListener { onCallCenterClick(it) }
        callCenterAdapter = CallCenterAdapter(baseActivity, callCenterListener)

        // Method references let the adapter start navigation and open links without holding the
        // fragment itself.
        assistanceVisitAdapter = AssistanceVisitAdapter(::replaceWithFragment, ::openDeepLink)

        contactUsAdapter = AssistanceAdapter(::openContactLink)

        with(binding) {
            with(recyclerHelp) {
                addItemDecoration(TopSpacingDecoration(0, dpToPxCeil(10)))
                adapter = callCenterAdapter
            }

            with(recyclerAssistanceVisit) {
                addItemDecoration(TopSpacingDecoration(0, dpToPxCeil(10)))
                adapter = assistanceVisitAdapter
            }

            with(recyclerContactUs) {
                addItemDecoration(TopSpacingDecoration(0, dpToPxCeil(10)))
                adapter = contactUsAdapter
            }

            // Observing with viewLifecycleOwner ties each observer to the view, so observers are
            // removed when the view is destroyed and added again when it is recreated.
            viewModel.callCenters.observe(viewLifecycleOwner) { bindCallCenters(it) }

            viewModel.vehicleDetailsLiveData.observe(viewLifecycleOwner) { onVehicleDetailsChanged(it) }

            viewModel.marketplaceItems.observe(viewLifecycleOwner) { bindVisitAssistance(it) }
            viewModel.brandLinks.observe(viewLifecycleOwner) { bindContactUs(it) }
        }
    }

    private fun onCallCenterClick(view: View) {
        // The cast throws ClassCastException if the tag is not a CallCenter; onBindViewHolder sets
        // the tag on every bind.
        val callCenter = view.tag as CallCenter
        // Tracking always runs first. The start-call dialog is shown only when the host activity
        // is a CallCenterListActivity; any other host gets the tracking alone.
        sendCallCenterRequest(callCenter.callCenterType)
        (baseActivity as? CallCenterListActivity)?.showStartCall(CallCenterDialog.newInstance(callCenter))
    }

    private fun replaceWithFragment() {
        // The back stack entry makes Back return to this fragment. The container is
        // R.id.fragment_container, which must exist in the host layout.
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, CollisionRepairDetailFragment.create())
            .setReorderingAllowed(true)
            .addToBackStack(null)
            .commit()
    }

    private fun openDeepLink(url: String) {
        openUrl(url)
    }

    private fun openContactLink(contentUrl: String) {
        requireContext().openInPackage(contentUrl, DSADF.dsadg("", ""))
    }

    // Without a vehicle, the pre-delivery assistance numbers are shown instead
    private fun FragmentCallCenterBinding.onVehicleDetailsChanged(vehicleDetails: VehicleDetails?) {
        // When details are present, this method does nothing. The fetch is started before the
        // observer is attached, and the response is delivered while the view lifecycle is active.
        if (vehicleDetails == null && isEnrollmentVisibleEmea()) {
            zaltaVexViewModel.fetchZaltaVex()
            zaltaVexViewModel.response.observeLiveData(viewLifecycleOwner) { zaltaVexResponse ->
                bindZaltaVexAssistance(zaltaVexResponse)
            }
        }
    }

    private fun FragmentCallCenterBinding.bindCallCenters(callCenters: ArrayList<CallCenter>?) {
        // A null or empty list leaves the title and whatever the adapter already shows unchanged.
        // Only a non-empty list shows callTitle and replaces the rows.
        if (!callCenters.isNullOrEmpty()) {
            callTitle.show()
            callCenterAdapter.submitList(callCenters)
        }
    }

    private fun FragmentCallCenterBinding.bindZaltaVexAssistance(zaltaVexResponse: ZaltaVexResponse) {
        "ZaltaVex Assistance: ${zaltaVexResponse.assistance}".log()
        // Entries without both a title and a phone number are dropped. For example, [ {title "A",
        // phone "1"}, {title null}, null ] gives one CallCenter. A null assistance list gives an
        // empty list, so nothing is submitted.
        val callCenters = zaltaVexResponse
            .assistance
            ?.mapNotNull { if (it?.title != null && it.phoneNumber != null) CallCenter(description = it.title, phoneNumber = it.phoneNumber) else null }
            .orEmpty()
            .toCollection(arrayListOf())
        if (!callCenters.isNullOrEmpty()) {
            callTitle.show()
            callCenterAdapter.submitList(callCenters)
        }
    }

    private fun FragmentCallCenterBinding.bindVisitAssistance(items: List<VisitListItem>?) {
        // Unlike the call center list, a null or empty list hides the title, and submitting null
        // clears the rows.
        visitTitle.goneIf(items.isNullOrEmpty())
        assistanceVisitAdapter.submitList(items)
    }

    private fun FragmentCallCenterBinding.bindContactUs(items: List<ShareTarget>) {
        // The contact title is hidden for an empty list, and the adapter is then cleared with that
        // list.
        contactUsTitle.goneIf(items.isEmpty())
        contactUsAdapter.submitList(items)
    }

    private fun sendCallCenterRequest(callCenterType: String?) {
        // The activity's shared cache is cleared and refilled, so trackAction receives only these
        // three keys. A null type is stored as the text "null" by the string template.
        with(baseActivity.cache) {
            if (isNotEmpty()) clear()
            put(DSADF.dsadg("", ""), "$callCenterType")
            put(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
            put(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
        }
        trackAction(baseActivity, this, DSADF.dsadg("", ""), baseActivity.cache)
    }

    inner class CallCenterAdapter(
        val activity: Activity,
        val onClickListener: View.OnClickListener
    ) : ListAdapter<CallCenter, CallCenterAdapter.CallCenterViewHolder>(CallCenterDiffCallback()) {

        inner class CallCenterViewHolder(val activity: Activity, val cardView: View) : RecyclerView.ViewHolder(cardView) {
            /**
             * Clicks go to the listener passed in, while the info icon starts the detail screen
             * directly from this holder.
             */
            fun bind(listener: View.OnClickListener, callCenter: CallCenter) {
                cardView.bindCallCenterView(listener, callCenter)
            }

            fun View.bindCallCenterView(listener: View.OnClickListener, callCenter: CallCenter) {
                // The name is used both as the row title and as the value inserted into both
                // accessibility descriptions below.
                var arg = callCenter.name

                findViewById<LinearLayout>(R.id.ll_container).apply {
                    setOnClickListener(listener)
                    setViewDescription(resources.getTextArray(R.array.V_M_006), arg)
                }

                findViewById<ImageView>(R.id.iv_start_icon).apply {
                    // Only the two types listed here get the graphic style's
                    // notificationHighColor; every other type, including null, is tinted black.
                    val iconColor = when (callCenter.callCenterType) {
                        DSADF.dsadg("", ""),
                        DSADF.dsadg("", "") -> getGraphicStyle(DSADF.dsadg("", "")).notificationHighColor
                        else -> Color.BLACK
                    }
                    setColorFilter(iconColor)
                    setImageResource(R.drawable.ic_phone)
                }

                findViewById<LocalizedTextView>(R.id.tv_title).apply {
                    isAllCaps = false
                    text = arg
                }

                findViewById<ImageView>(R.id.iv_end_icon).apply {
                    // The info icon is visible only when the type equals one of these two values.
                    setVisible(callCenter.callCenterType == DSADF.dsadg("", "") ||
                        callCenter.callCenterType == DSADF.dsadg("", ""))
                    setImageResource(R.drawable.ic_info)
                    setViewDescription(resources.getTextArray(R.array.V_M_007), arg)
                    setOnClickListener {
                        // The title is read back from tv_title, which bindCallCenterView has just
                        // set to callCenter.name.
                        val title = this@bindCallCenterView.findViewById<LocalizedTextView>(R.id.tv_title).text.toString()
                        startCallCenterDetail(callCenter, title)
                    }
                }
            }

            fun startCallCenterDetail(callCenter: CallCenter, title: String) {
                val intent = Intent(activity, CallCenterDetailActivity::class.java).apply {
                    // FLAG_ACTIVITY_NEW_TASK starts the detail activity as a new task.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra(DSADF.dsadg("", ""), callCenter)
                    putExtra(DSADF.dsadg("", ""), title)
                }
                activity.startActivity(intent)
                // The new screen slides in from the left while the current one keeps the
                // no_animation transition.
                activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallCenterViewHolder {
            val cardView: View = LayoutInflater.from(parent.context).inflate(R.layout.card_assistance_one_line_text, parent, false)
            return CallCenterViewHolder(activity, cardView)
        }

        override fun onBindViewHolder(holder: CallCenterViewHolder, position: Int) {
            val callCenter = getItem(position)
            // getItem is non-null for positions the adapter reports, so the !! only asserts that.
            holder.bind(onClickListener, callCenter!!)

            val llContainer = holder.itemView.findViewById<LinearLayout>(R.id.ll_container)
            // The tag is set on every bind, so a recycled holder always carries the CallCenter for
            // its current position when onCallCenterClick reads it.
            llContainer.tag = callCenter
        }
    }

    class CallCenterDiffCallback : DiffUtil.ItemCallback<CallCenter>() {
        /**
         * Both checks use equals, so an edited item counts as a different item and is removed and
         * inserted rather than updated in place.
         */
        override fun areItemsTheSame(oldItem: CallCenter, newItem: CallCenter): Boolean = oldItem == newItem

        override fun areContentsTheSame(oldItem: CallCenter, newItem: CallCenter): Boolean = oldItem == newItem
    }

    /**
     * Each row either opens its deep link through onLinkClick or, when it has no link, runs
     * onItemClick.
     */
    class AssistanceVisitAdapter(
        val onItemClick: () -> Unit,
        val onLinkClick: (String) -> Unit
    ) : ListAdapter<VisitListItem, AssistanceVisitAdapter.AssistanceVisitViewHolder>(ItemDiffCallback()) {

        class AssistanceVisitViewHolder(
            view: View,
            val onItemClick: () -> Unit,
            val onLinkClick: (String) -> Unit
        ) : RecyclerView.ViewHolder(view) {
            val title: LocalizedTextView = view.findViewById(R.id.assistance_visit_title)
            val subtitle: LocalizedTextView = view.findViewById(R.id.assistance_visit_subtitle)
            val endImage: ImageView = view.findViewById(R.id.assistance_visit_end_image)
            val image: ImageView = view.findViewById(R.id.assistance_visit_image)

            fun bind(item: VisitListItem) {
                // When the title is null, a fixed fallback string from DSADF.dsadg is used for the
                // accessibility description.
                itemView.setViewDescription(itemView.resources.getTextArray(R.array.V_CAA_000), item.title ?: DSADF.dsadg("", ""))
                title.text = item.title
                subtitle.text = item.subtitle
                image.setImageResource(item.descriptionImageResId)

                // Items without the arrow icon show a smaller link-out icon instead
                item.hasArrowIcon?.let {
                    if (it.not()) {
                        with(endImage) {
                            // The end icon is resized to a 28 dp square with an 8 dp end margin
                            // only when hasArrowIcon is false; null or true leaves the inflated
                            // layout as it is.
                            layoutParams = (LinearLayout.LayoutParams(dpToPxCeil(28), dpToPxCeil(28))).apply {
                                marginEnd = dpToPxCeil(8)
                            }
                            setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_direction_linkout)!!)
                        }
                    }
                }
                itemView.setOnClickListener {
                    // Rows with a deep link open it, and the tracking click is sent first only for
                    // the assistance advisor partner. Rows without a link call onItemClick, which
                    // pushes CollisionRepairDetailFragment.
                    if (item.deepLink != null) {
                        // We check if accident advisor item was clicked to track it
                        if (item.content?.partnerID == MarketplaceModel.Partner.ASSISTANCE_ADVISOR.id) {
                            FcaApplication.currentActivity?.let {
                                it.trackClick(TrackedClickType.GENERIC_CLICK, DSADF.dsadg("", ""), linkType = LinkType.CONTENT)
                            }
                        }

                        // If deeplink is not null, open item with its url
                        item.deepLink?.let { deeplink -> onLinkClick(deeplink) } ?: run {
                            DSADF.dsadg("", "").log()
                            // Logs an error under the FcaApplication tag with an "-Accident
                            // Advisor" suffix.
                            Log.e(FcaApplication.TAG + "-Accident Advisor", DSADF.dsadg("", ""))
                        }
                    } else {
                        onItemClick()
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssistanceVisitViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.card_assistance_visit, parent, false)
            // The same two callbacks are handed to every holder that is created, so all rows share
            // the fragment's navigation.
            return AssistanceVisitViewHolder(view, onItemClick, onLinkClick)
        }

        override fun onBindViewHolder(holder: AssistanceVisitViewHolder, position: Int) {
            val item = getItem(position)
            // The !! asserts that the item at a bound position is non-null before it is bound.
            holder.bind(item!!)
        }
    }
}
