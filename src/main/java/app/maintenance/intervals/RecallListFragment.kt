/*
 * Shows a vehicle's recalls in one of three mutually exclusive containers: a flat grouped list, a
 * four-row category summary, or an empty-state panel. Recall data from the fragment's
 * RecallViewModel is combined with a flag and a scheduler case from the activity-scoped
 * ServiceSchedulerViewModel. zipRecallState reduces these to a pair, or to null, and
 * renderRecallState picks the container. A category row click loads that type's recalls through
 * the view model and redraws them as the flat list. A recall row click stores the recall in the
 * shared view model and then navigates to its details.
 */
package app.maintenance.intervals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.banner.showRecallInfo
import app.base.BaseFragment
import app.core.data.formatDateTimeWithDefaults
import app.recall.adapter.RecallListAdapter
import app.recall.adapter.RecallListAdapter2
import app.recall.adapter.RecallListItem
import app.recall.viewmodel.RecallViewModel
import app.recall.viewmodel.ServiceSchedulerViewModel
import app.util.combineTriple
import app.util.getLocalizedString
import app.util.gone
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.recall.RecallStatusAccessibility
import com.zaldetra.global.telrerio.model.RecallDetail
import com.zaldetra.global.telrerio.model.RecallList
import com.zaldetra.global.telrerio.model.RecallStatus
import com.zaldetra.global.telrerio.model.RecallType
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerCase
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.util.Date

/**
 * A simple [Fragment] subclass.
 */
class RecallListFragment : BaseFragment() {

    /**
     * Scoped to this fragment, so its recall data lives only as long as the fragment does.
     */
    val viewModel by viewModels<RecallViewModel>()
    /**
     * Scoped to the host activity, so the selection set in onRecallClicked stays readable after
     * navigation to the details destination.
     */
    val actViewModel by activityViewModels<ServiceSchedulerViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_recall_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observation starts here, after the view exists, because every render step looks up
        // widgets through view and observes with viewLifecycleOwner.
        observeRecalls()
    }

    private fun observeRecalls() {
        // The combined source is observed with viewLifecycleOwner, so updates stop when this
        // fragment's view is destroyed.
        combineTriple(
            actViewModel.busy,
            viewModel.recallList,
            actViewModel.serviceSchedulerCaseLiveData,
            ::zipRecallState
        ).observe(viewLifecycleOwner) { renderRecallState(it) }
    }

    private fun zipRecallState(
        b: Boolean?,
        recallList: RecallList?,
        ssc: ServiceSchedulerCase?
    ): Pair<RecallList, ServiceSchedulerCase?>? {
        // Data passes only when the busy flag is exactly true. If it is false or null, the result
        // is null and renderRecallState shows the empty state. For example, busy=true with a
        // recall list and a null case yields Pair(list, null).
        return if (b == true) {
            recallList?.let { Pair(it, ssc) }
        } else {
            null
        }
    }

    private fun renderRecallState(data: Pair<RecallList, ServiceSchedulerCase?>?) {
        // render recall status data

        val recallList = data?.first
        val ssc = data?.second

        if (recallList != null) {
            if (recallList.recallDetails.isNotEmpty()) {
                // Only the NAFTA case gets the category summary. Any other case, including null,
                // gets the flat grouped list.
                if (ssc == ServiceSchedulerCase.NAFTA) {
                    showCategoryList(recallList.recallDetails)
                } else {
                    showRecallDetails(recallList.recallDetails)
                }
            } else {
                showEmptyState()
            }
            val vehicleInfo = view?.findViewById<LocalizedTextView>(R.id.vehicle_info_category_update)
            // lastSystemUpdateTime goes to Date(Long), so it is read as epoch milliseconds before
            // formatting.
            vehicleInfo?.text = String.format(
                DSADF.dsadg("", ""), getLocalizedString(DSADF.dsadg("", "")),
                formatDateTimeWithDefaults(context, Date(recallList.lastSystemUpdateTime))
            )
            // The listener is set again on every render. Each call replaces the previous one
            // rather than adding another.
            view?.findViewById<ImageView>(R.id.imageViewRecallInfo)?.setOnClickListener {
                showRecallInfo(it)
            }
        } else {
            showEmptyState()
        }
    }


    private fun showRecallInfo(view: View) {
        // If the fragment is detached, context is null and nothing is shown.
        context?.showRecallInfo()
    }

    /**
     * Each show method makes exactly one of the three containers visible and hides the other two.
     * Together they keep the containers mutually exclusive.
     */
    private fun showEmptyState() {
        view?.findViewById<NestedScrollView>(R.id.scroll_container)?.also {
            it.gone()
        }
        view?.findViewById<NestedScrollView>(R.id.scroll_container_category)?.also {
            it.gone()
        }
        view?.findViewById<ConstraintLayout>(R.id.no_recall_container)?.also {
            it.show()
        }
    }

    /**
     * Callers pass only non-empty lists, because the header text below reads list.first().
     */
    private fun showRecallDetails(list: List<RecallDetail>) {

        view?.findViewById<NestedScrollView>(R.id.scroll_container)?.also {
            it.show()
        }

        view?.findViewById<NestedScrollView>(R.id.scroll_container_category)?.also {
            it.gone()
        }

        view?.findViewById<ConstraintLayout>(R.id.no_recall_container)?.also {
            it.gone()
        }
        view?.findViewById<LocalizedTextView>(R.id.vehicle_info_update)?.also {
            it.text = list.first().campaignType
        }

        // Items whose status maps to neither COMPLETE nor INCOMPLETE fall into none of the three
        // groups and are not shown. Each group is ordered by completionStatus, ascending.
        val complete: List<RecallDetail> = list.filter {
            // select complete items
            RecallStatus.recallValueOf(it.campaignStatus) == RecallStatus.COMPLETE
        }.sortedBy { it.completionStatus }

        // An incomplete item lands here unless dismissStatus is exactly true, so a null
        // dismissStatus counts as not dismissed.
        val incomplete: List<RecallDetail> = list.filter {
            // select incomplete items
            RecallStatus.recallValueOf(it.campaignStatus) == RecallStatus.INCOMPLETE && it.dismissStatus != true
        }.sortedBy { it.completionStatus }

        val dismissed = list.filter {
            // select dismiss items
            RecallStatus.recallValueOf(it.campaignStatus) == RecallStatus.INCOMPLETE && it.dismissStatus == true
        }.sortedBy { it.completionStatus }

        // Rows are built in a fixed order: incomplete, then dismissed, then complete. Each
        // non-empty group is led by a header row. For example, 2 incomplete, 1 dismissed and 2
        // complete items give 3 headers plus 5 recall rows, so 8 rows in all.
        val recallList = ArrayList<RecallListItem>()

        //incomplete category
        if (incomplete.isNotEmpty()) {
            recallList.add(RecallListItem(true, getLocalizedString(DSADF.dsadg("", ""))))
            incomplete.forEach {
                recallList.add(RecallListItem(isRecallItem = true, data = it, accessibility = RecallStatusAccessibility.Incomplete))
            }
        }
        //dismissed category
        if (dismissed.isNotEmpty()) {
            recallList.add(RecallListItem(true, getLocalizedString(DSADF.dsadg("", ""))))
            dismissed.forEach {
                recallList.add(RecallListItem(isRecallItem = true, data = it, accessibility = RecallStatusAccessibility.Dismiss))
            }
        }
        //complete category
        if (complete.isNotEmpty()) {
            recallList.add(RecallListItem(true, getLocalizedString(DSADF.dsadg("", ""))))
            complete.forEach {
                recallList.add(RecallListItem(isRecallItem = true, data = it, accessibility = RecallStatusAccessibility.Complete))
            }
        }
        setupRecallList(recallList)
    }




    /**
     * A new adapter is created on each call and replaces any previous one on the RecyclerView.
     */
    private fun setupRecallList(list: ArrayList<RecallListItem>) {
        val adapter = RecallListAdapter(list, this::onRecallClicked)
        view?.findViewById<RecyclerView>(R.id.recall_list)?.also {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(it.context)
        }
    }

    private fun onRecallClicked(item: RecallDetail) {
        // The selection is stored before navigating, so the details destination can read it from
        // the activity-scoped view model.
        actViewModel.setSelectedRecall(item)
        findNavController().navigate(R.id.openRecallDetails)
    }

    private fun showCategoryList(list: List<RecallDetail>) {
        view?.findViewById<NestedScrollView>(R.id.scroll_container_category)?.also {
            it.show()
        }

        view?.findViewById<ConstraintLayout>(R.id.no_recall_container)?.also {
            it.gone()
        }

        view?.findViewById<NestedScrollView>(R.id.scroll_container)?.also {
            it.gone()
        }

        // Items whose type maps to none of the four recall types are left out of the summary.
        val safety: List<RecallDetail> = list.filter {
            // select safety items
            RecallType.recallValueOf(it.campaignType) == RecallType.SAFETY_RECALL
        }

        val emission: List<RecallDetail> = list.filter {
            // select emission items
            RecallType.recallValueOf(it.campaignType) == RecallType.EMISSIONS_RECALL
        }

        val customer: List<RecallDetail> = list.filter {
            // select customer satisfaction items
            RecallType.recallValueOf(it.campaignType) == RecallType.CUSTOMER_SATISFACTION_RECALL
        }

        val warranty: List<RecallDetail> = list.filter {
            // select warranty extension items
            RecallType.recallValueOf(it.campaignType) == RecallType.WARRANTY_EXTENSIONS
        }

        // Exactly four rows are always produced: safety, emission, customer and warranty, in that
        // order. Empty types get a placeholder row with a count of zero.
        val recallList = ArrayList<RecallCategoryItem>()

        //safety category
        if (safety.isNotEmpty()) {
            var unresolvedSaftyCount = 0
            safety.forEach {
                // The count includes only items whose campaignStatus matches the compared string,
                // ignoring case, and whose dismissStatus is exactly false. For example, 3 safety
                // items with 2 matching and undismissed give a count of 2.
                if (it.campaignStatus.equals(DSADF.dsadg("", ""), true) && it.dismissStatus == false) {
                    unresolvedSaftyCount += 1
                }
            }
            // The first item of the type represents the whole category. Its campaignType is what
            // onCategoryClicked later sends to getDetailsByType.
            val safetyRecallItem = safety.first()
            safetyRecallItem.let {
                recallList.add(RecallCategoryItem(unresolvedSaftyCount, data = it))
            }
        } else {
            val safetyRecallItem =
                emptyRecallDetail(DSADF.dsadg("", "")) // create default category object if list is empty
            safetyRecallItem.let {
                recallList.add(RecallCategoryItem(0, data = it))
            }
        }
        //emission category
        if (emission.isNotEmpty()) {
            var unresolvedEmissionCount = 0
            emission.forEach {
                if (it.campaignStatus.equals(DSADF.dsadg("", ""), true) && it.dismissStatus == false) {
                    unresolvedEmissionCount += 1
                }
            }
            val emissionRecallItem = emission.first()
            emissionRecallItem.let {
                recallList.add(RecallCategoryItem(unresolvedEmissionCount, data = it))
            }
        } else {
            val emissionRecallItem =
                emptyRecallDetail(DSADF.dsadg("", "")) // create default category object if list is empty
            emissionRecallItem.let {
                recallList.add(RecallCategoryItem(0, data = it))
            }
        }
        //customer category
        if (customer.isNotEmpty()) {
            var unresolvedCustomerCount = 0
            customer.forEach {
                if (it.campaignStatus.equals(DSADF.dsadg("", ""), true) && it.dismissStatus == false) {
                    unresolvedCustomerCount += 1
                }
            }
            val customerRecallItem = customer.first()
            customerRecallItem.let {
                recallList.add(RecallCategoryItem(unresolvedCustomerCount, data = it))
            }
        } else {
            val customerRecallItem =
                emptyRecallDetail(DSADF.dsadg("", "")) // create default category object if list is empty
            customerRecallItem.let {
                recallList.add(RecallCategoryItem(0, data = it))
            }
        }
        //warranty category
        if (warranty.isNotEmpty()) {
            var unresolvedWarrantyCount = 0
            warranty.forEach {
                if (it.campaignStatus.equals(DSADF.dsadg("", ""), true) && it.dismissStatus == false) {
                    unresolvedWarrantyCount += 1
                }
            }
            val warrantyRecallItem = warranty.first()
            warrantyRecallItem.let {
                recallList.add(RecallCategoryItem(unresolvedWarrantyCount, data = it))
            }
        } else {
            val warrantyRecallItem =
                emptyRecallDetail(DSADF.dsadg("", "")) // create default category object if list is empty
            warrantyRecallItem.let {
                recallList.add(RecallCategoryItem(0, data = it))
            }
        }

        setupCategoryList(recallList)


    }

    /**
     * Builds a placeholder RecallDetail with category at the sixth constructor position. The other
     * fields are fixed strings, zeros and false.
     */
    fun emptyRecallDetail(category: String): RecallDetail {
        return RecallDetail(
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            0,
            0,
            DSADF.dsadg("", ""),
            category,
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            false,
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            false
        )
    }

    fun setupCategoryList(list: ArrayList<RecallCategoryItem>) {
        // Same rebuild pattern as setupRecallList, but it targets the separate category
        // RecyclerView with RecallListAdapter2.
        val adapter = RecallListAdapter2(list, this::onCategoryClicked)
        view?.findViewById<RecyclerView>(R.id.recall_category_list)?.also {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(it.context)
        }
    }

    private fun onCategoryClicked(item: RecallDetail) {
        // The result is drawn by showRecallDetails. That hides the category container and shows
        // the flat list for the chosen type.
        viewModel.getDetailsByType(item.campaignType).observe(viewLifecycleOwner) { renderCategoryRecalls(it) }
    }

    private fun renderCategoryRecalls(list: List<RecallDetail>?) {
        // A null list or an empty list both lead to the empty state. This guard is what keeps
        // showRecallDetails from receiving an empty list.
        list?.let {
            if (it.isNotEmpty()) {
                showRecallDetails(it)
            } else {
                showEmptyState()
            }
        } ?: showEmptyState()
    }
}
