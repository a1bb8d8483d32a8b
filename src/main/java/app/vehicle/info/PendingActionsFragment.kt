/*
 * Lists the account's pending actions and sends a tap to the screen that resolves it. The fragment
 * observes pending actions from connectedTermsManager, sorts each emitted list with compareByTitle
 * and submits it to a ListAdapter. DIFF_CALLBACK matches rows by id and redraws a row when its
 * whole item differs. A counter view shows the list size. A row tap branches on the item id: it
 * opens the email verification or security questions fragment, starts PinActivity while the PIN is
 * unverified, or else loads a vehicle image and then starts enrollment.
 */
package app.vehicle.info

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.core.data.fetchEmail
import app.data.repository.ApiResult2
import app.base.BaseFragment
import app.util.getLocalizedString
import app.util.getScreenWidth
import app.util.gone
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.AccountProfileActivity
import com.zaldetra.global.telrerio.activity.PinActivity
import com.zaldetra.global.telrerio.activity.enrollment.EnrollmentActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.PendingActionData
import com.zaldetra.global.telrerio.model.VehiclesImageResponse
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class PendingActionsFragment : BaseFragment() {

    private val adapter = PendingActionsAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_account_pending_actions, container, false)
    }

    @SuppressLint("")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter

        // Observing with viewLifecycleOwner ties the subscription to this view, so updates stop
        // when the view is destroyed and resume on a recreated view; each emission rebinds both
        // the list and the counter.
        FcaApplication.connectedTermsManager?.getPendingActions()?.observe(viewLifecycleOwner) {
            bindPendingActions(view, it!!)
        }
    }

    override fun onResume() {
        super.onResume()
        (hostActivity as AccountProfileActivity).findViewById<Toolbar>(R.id.toolbar)!!.apply {
            show()
            findViewById<ConstraintLayout>(R.id.toolbar_layout)?.gone()
            findViewById<ConstraintLayout>(R.id.toolbar_center_layout)?.show()
        }
        (hostActivity as AccountProfileActivity).setToolbarTitle(getLocalizedString(DSADF.dsadg("", "")))
    }

    private fun bindPendingActions(view: View, actions: List<PendingActionData>) {
        // Sorting yields a new list for the adapter to diff. For example, items titled B and A
        // plus the priority-id item titled Z come out as Z, A, B.
        adapter.submitList(actions.sortedWith(Comparator(compareByTitle)))
        view.findViewById<LocalizedTextView>(R.id.pending_actions_indicator)?.apply {
            // The count is passed as the format argument, so three actions yield the localized
            // text filled with 3.
            text = getLocalizedString(DSADF.dsadg("", ""), actions.size)
        }

    }

    /**
     * Both classes are inner because PendingActionViewHolder is an inner class of the fragment,
     * and its click handling uses hostActivity, requireContext and the loader helpers.
     */
    private inner class PendingActionsAdapter :
        ListAdapter<PendingActionData, PendingActionViewHolder>(DIFF_CALLBACK) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PendingActionViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.pending_action_item_view, parent, false)
            return PendingActionViewHolder(view)
        }

        override fun onBindViewHolder(holder: PendingActionViewHolder, position: Int) {
            holder.bind(getItem(position))
        }
    }

    private inner class PendingActionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: PendingActionData) {
            itemView.findViewById<LocalizedTextView>(R.id.card_title)?.text =
                getLocalizedString(item.title)
            itemView.findViewById<LocalizedTextView>(R.id.card_subtitle)?.text =
                getLocalizedString(item.message)
            // The listener captures the item bound at this moment, so a recycled row acts on its
            // new item after rebinding.
            itemView.setOnClickListener { onItemClick(item) }
        }

        private fun onItemClick(item: PendingActionData) {
            when (item.id) {
                DSADF.dsadg("", "") -> {
                    val fragment = PendingEmailVerificationFragment()
                    // The unverified email travels as a fragment argument. The fragment is added
                    // without replace, so going back returns to this list.
                    fragment.arguments = bundleOf(DSADF.dsadg("", "") to item.unverifiedEmail)
                    hostActivity.showFragment(fragment, replace = false)
                }
                DSADF.dsadg("", "") -> {
                    // When the PIN is already verified, this tap does nothing.
                    if (!FcaApplication.isPinVerified) {
                        val intent = Intent(requireContext(), PinActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.putExtra(DSADF.dsadg("", ""), true)
                        hostActivity.startIntentWithRequest(
                            intent, 110, R.anim.anim_slide_in_left
                        )
                    }
                }
                DSADF.dsadg("", "") -> {
                    hostActivity.showFragment(SecurityQuestionsFragment(), replace = false)
                }
                else -> {
                    // Any id not matched above is treated as a vehicle action, so
                    // vehiclePendingActionData must be non-null here. The image is requested for
                    // that VIN at the screen width.
                    FcaApplication.repository.fetchVehicleImage(
                        item.vehiclePendingActionData!!.vin, true, hostActivity.getScreenWidth()
                    ) {
                        // The callback can fire more than once. While LOADING it shows the loader.
                        // On any other status, success or failure, it hides the loader and
                        // continues, with imageUrl set to the first item's preciseImageURL or to
                        // null when there is no data or no items.
                        if (it.status != ApiResult2.Status.LOADING) {
                            hideLoader()
                            val intent = EnrollmentActivity.createContainerIntent(
                                context,
                                false,
                                fetchEmail(),
                                false,
                                item.vehiclePendingActionData!!.copy(
                                    imageUrl = (it.data as VehiclesImageResponse?)
                                        ?.items
                                        ?.getOrNull(0)
                                        ?.preciseImageURL
                                ),
                                isPendingActivation = true
                            )
                            startActivity(intent)
                            hostActivity.overridePendingTransition(
                                R.anim.slide_in_left_ios, R.anim.no_animation
                            )
                        } else {
                            showLoader()
                        }
                    }
                }
            }
        }


    }

    companion object {

        /**
         * Rows count as the same entry when their ids match. A row rebinds only when data-class
         * equality finds a changed field.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PendingActionData>() {
            override fun areItemsTheSame(
                oldItem: PendingActionData,
                newItem: PendingActionData
            ) = oldItem.id == newItem.id

            override fun areContentsTheSame(
                oldItem: PendingActionData,
                newItem: PendingActionData
            ) = oldItem == newItem
        }

        // An item with this id is placed first; the others are ordered by title.
        private val compareByTitle: (PendingActionData?, PendingActionData?) -> Int = compareByTitle@{ a, b ->
            when {
                (a?.id == DSADF.dsadg("", "")) != (b?.id == DSADF.dsadg("", "")) -> if (a?.id == DSADF.dsadg("", "")) -1 else 1
                else -> compareValues(a?.title, b?.title)
            }
        }
    }
}
