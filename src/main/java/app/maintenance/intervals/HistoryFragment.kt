/*
 * Shows a vehicle's service-history records from a view model shared with the hosting activity,
 * and switches between a list section, an empty-state section and an error section depending on
 * what that view model emits. onViewCreated creates the NavController and the adapter before it
 * wires the listeners and observers, because the item observer hands lists to the adapter. Each
 * list goes to a ListAdapter, which diffs it against the previous one and binds each record to a
 * view holder. The view holder formats the date, odometer and dealer flag, and a tap on a row
 * navigates to that record's details. A loading signal starts a fetch, a failure event shows the
 * error section, and tapping the error section fetches again.
 */
package app.maintenance.intervals

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.buildSpannedString
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.core.data.GraphicStyleHelper
import app.core.data.formatDateWithPattern
import app.core.data.observeLiveData
import app.core.data.parseNumber
import app.core.data.toValueUnit
import app.recall.viewmodel.ServiceHistoryViewModel
import app.util.appendUrlSpan
import app.util.getLocalizedString
import app.util.gone
import app.util.hide
import app.util.setInvisibleIf
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceHistoryItem
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.util.Date
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class HistoryFragment : BaseFragment() {

  /**
   * Scoped to the hosting activity, so the history state outlives this fragment's view and is
   * shared with other fragments of the same activity.
   */
  private val viewModel: ServiceHistoryViewModel by activityViewModels()

  private lateinit var navController: NavController
  /**
   * Assigned in onViewCreated before any observer is registered, so submitList never reaches an
   * uninitialized adapter.
   */
  private lateinit var historyAdapter: HistoryAdapter

  private fun setUpRecyclerView() {
    view?.findViewById<RecyclerView>(R.id.history_recycler_view)?.let { recyclerView ->
      recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
      recyclerView.adapter = historyAdapter
      // Tells RecyclerView that adapter changes do not alter its own size, so list updates skip a
      // full relayout of the RecyclerView.
      recyclerView.setHasFixedSize(true)
    }
  }

  private fun observeLoadingState() {
    // Only a true value starts a fetch, and false is ignored.
    viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
      if (isLoading) {
        viewModel.fetchServiceHistory()
      }
    }
  }

  private fun observeItems() {
    // Any emission clears the error layout, and null and empty lists both show the no-record
    // section.
    viewModel.serviceHistory.observe(viewLifecycleOwner) { items ->

      view?.findViewById<ConstraintLayout>(R.id.history_error_layout)?.gone()

      if (items.isNullOrEmpty()) {
        view?.findViewById<LinearLayout>(R.id.history_service_ll)?.gone()
        view?.findViewById<LinearLayout>(R.id.history_no_record_ll)?.show()
      } else {
        view?.findViewById<LinearLayout>(R.id.history_service_ll)?.show()
        view?.findViewById<LinearLayout>(R.id.history_no_record_ll)?.gone()
        setUpRecyclerView()
        // The adapter diffs the new list against the previous one with diffCallback and animates
        // only the rows that changed.
        historyAdapter.submitList(items)
      }
    }
  }

  private fun observeErrorState() {
    // Any failure event hides both content sections, so the error layout is the only one visible.
    viewModel.failureEvent.observeLiveData(viewLifecycleOwner) {
      view?.findViewById<LinearLayout>(R.id.history_service_ll)?.gone()
      view?.findViewById<LinearLayout>(R.id.history_no_record_ll)?.gone()
      view?.findViewById<ConstraintLayout>(R.id.history_error_layout)?.show()
    }
  }

  private fun observeProgress() {
    viewModel.fetching.observe(viewLifecycleOwner) { shouldShowProgress ->
      if (shouldShowProgress) showLoader()
      else hideLoader()
    }
  }

  private fun setUpListeners() {
    view?.findViewById<LocalizedButton>(R.id.history_add_record_button)?.setOnClickListener {
      val action = ServiceDirections.openAddHistoryRecord()
      navController.navigate(action)
    }

    // The whole error area acts as the retry target and calls the same fetch as the loading
    // observer.
    view?.findViewById<ConstraintLayout>(R.id.history_error_layout)?.apply {
      isClickable = true
      setOnClickListener { viewModel.fetchServiceHistory() }
    }

    val urlSpan = UnderlineSpan()
    view?.findViewById<LocalizedTextView>(R.id.history_retry_button)?.text =
      buildSpannedString {
        // The start is captured before appending, so the underline covers exactly the appended
        // text. For example, 5 appended characters on an empty builder give the range 0 to 5.
        val start = length
        appendUrlSpan(DSADF.dsadg("", "")) { append(DSADF.dsadg("", "").getLocalizedString()) }
        setSpan(urlSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
      }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(
      R.layout.fragment_service_and_maintenance_history, container, false
    )
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Must come before the adapter is built, because the adapter passes this controller to every
    // view holder it creates.
    navController = findNavController()
    historyAdapter = HistoryAdapter(navController)

    val graphicStyle = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", ""))
    view.findViewById<AppCompatImageView>(R.id.history_error_ic)
      ?.setColorFilter(graphicStyle.notificationMediumColor)

    view.findViewById<ConstraintLayout>(R.id.history_error_layout)?.let { group ->
      group.setViewDescription(resources.getTextArray(R.array.V_SM_030))
    }

    setUpListeners()

    // These are bound to viewLifecycleOwner, so they stop when the view is destroyed and are
    // registered again with the next view.
    observeLoadingState()
    observeItems()
    observeProgress()
    observeErrorState()
  }

  // region Adapter and ViewHolder

  class HistoryAdapter(private val navController: NavController) :
    ListAdapter<ServiceHistoryItem, HistoryViewHolder>(diffCallback) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
      val inflater = LayoutInflater.from(parent.context)
      val itemView = inflater.inflate(R.layout.service_history_item_view, parent, false)
      return HistoryViewHolder(itemView, navController)
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
      holder.bind(getItem(position))
    }

    companion object {
      val diffCallback: DiffUtil.ItemCallback<ServiceHistoryItem> =
        object : DiffUtil.ItemCallback<ServiceHistoryItem>() {
          // Identity needs fcaService, id and date to all match, so a record whose date changed is
          // treated as a removal plus an insertion rather than an in-place update.
          override fun areItemsTheSame(
            oldItem: ServiceHistoryItem, newItem: ServiceHistoryItem
          ): Boolean {
            return oldItem.fcaService == newItem.fcaService &&
                oldItem.id == newItem.id &&
                oldItem.date == newItem.date
          }

          // Relies on ServiceHistoryItem.equals. When identity matches but equals differs, the row
          // is rebound.
          override fun areContentsTheSame(
            oldItem: ServiceHistoryItem, newItem: ServiceHistoryItem
          ): Boolean = oldItem == newItem
        }
    }
  }

  class HistoryViewHolder(itemView: View, private val navController: NavController) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Looked up once per holder and reused on every bind, which avoids repeated findViewById calls
     * while scrolling.
     */
    private val dateText: TextView = itemView.findViewById(R.id.history_date_text_view)
    private val odometerText: TextView = itemView.findViewById(R.id.history_odometer_text_view)
    private val dealerText: TextView = itemView.findViewById(R.id.dealer_entry_text_view)

    @SuppressLint("")
    fun bind(item: ServiceHistoryItem) {
      itemView.tag = item

      // The date is read as epoch milliseconds for java.util.Date and is then formatted, and the
      // result is reused below for the accessibility description.
      item.date!!.toLong().let { date ->
        Date(date).formatDateWithPattern(DSADF.dsadg("", ""))
      }.let { formattedDate ->
        dateText.text = formattedDate

        // The odometer is hidden when it is empty or rounds to zero. For example, 0.4 rounds to 0
        // and is hidden, while 0.5 rounds to 1 and is shown.
        if (item.odometer.isNullOrEmpty() || item.odometer!!.toDouble().roundToInt() == 0) {
          odometerText.hide()
        } else {
          // The converted value is parsed back to a number and rounded to a whole number before
          // formatting, so 12345.6 is shown as 12346, followed by the unit.
          val vu = item.odometer!!.toDouble().toValueUnit(DSADF.dsadg("", ""))
          val value = vu?.value ?: DSADF.dsadg("", "")
          odometerText.text = "${String.format(DSADF.dsadg("", ""), parseNumber(value)?.roundToLong())} ${vu?.unit}"
        }

        // The dealer entry is visible only for records whose fcaService flag is true.
        dealerText.setInvisibleIf(item.fcaService.not())

        itemView.setViewDescription(itemView.resources.getTextArray(R.array.V_SM_079), formattedDate)
        itemView.setOnClickListener {
          // The bound record itself is passed as the navigation argument, so the detail screen
          // receives this exact item.
          val action = ServiceDirections.openHistoryRecordDetails(item)
          navController.navigate(action)
        }
      }
    }
  }

  // endregion
}
