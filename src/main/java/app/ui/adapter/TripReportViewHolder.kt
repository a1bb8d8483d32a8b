/*
 * Renders one trip report row: bind hides the item for null data, or sets the card margin and
 * fills the nested trip layout with formatted duration, dates, times, distance, cost and a static
 * map preview. Map and container clicks both report the trip's id through notifyTripClick, and a
 * map click also records a tracked click first. bindMonthYearHeader is called separately and shows
 * its header only when the item's formatted start date differs from the previous item's.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.data.TripFormatter
import app.core.data.dpToPxCeil
import app.ui.base.BaseActivity
import app.util.createDateFormat
import app.util.gone
import app.util.goneIf
import app.util.setVisible
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel.TripReportV2Data
import com.zaldetra.global.telrerio.databinding.FragmentTripThumbnailBinding
import com.zaldetra.global.telrerio.databinding.TripReportGroupbyAllViewBinding
import com.zaldetra.global.telrerio.model.tripreport.drawStaticMap
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.text.DateFormat

/**
 * ViewHolder for displaying a trip report item.
 */
class TripReportViewHolder(
    val binding: TripReportGroupbyAllViewBinding,
    private val context: Context,
    private val itemClickListener: TripReportAdapter.ItemClickListener,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The cast runs on every access, so the context passed in must be a BaseActivity, or a map
     * click throws ClassCastException.
     */
    private val hostActivity: BaseActivity
        get() = context as BaseActivity

    companion object {
        /**
         * These pixel sizes are computed once per class load and shared by all holders; the map
         * sizes are fallbacks for when the map card has not been measured yet.
         */
        private val horizontalMarginPx = dpToPxCeil(10)
        private val mapWidthPx = dpToPxCeil(170)
        private val mapHeightPx = dpToPxCeil(108)

        fun create(
            parent: ViewGroup,
            context: Context,
            itemClickListener: TripReportAdapter.ItemClickListener,
        ): TripReportViewHolder {
            val inflater = LayoutInflater.from(context)
            val binding = TripReportGroupbyAllViewBinding.inflate(inflater, parent, false)
            return TripReportViewHolder(binding, context, itemClickListener)
        }

        /**
         * The progress view is gone when visible is false and shown otherwise; the map drawing
         * callback drives it.
         */
        private fun showMapProgress(binding: FragmentTripThumbnailBinding, visible: Boolean) {
            binding.mapProgressView.goneIf(!visible)
        }
    }

    private fun applyCardMargin() {
        val params = (binding.cardView.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            setMargins(horizontalMarginPx, topMargin, rightMargin, bottomMargin)
        }
        binding.cardView.layoutParams = params
    }

    fun bind(data: TripReportV2Data?) {
        // A null item collapses the whole row with gone rather than leaving an empty card.
        if (data == null) {
            itemView.gone()
            return
        }
        applyCardMargin()
        bindData(data)
    }

    private fun bindData(data: TripReportV2Data) {
        val dateInstance = DateFormat.getTimeInstance(DateFormat.SHORT)

        // A recycled holder may have been hidden by an earlier null bind, so the item is shown
        // again before it is filled.
        itemView.show()
        with(binding.tripReportLayout) {
            container.setVisible(true)

            tripTravelTimeTextView.text = TripFormatter.formatDuration(data.duration)
            tripTimeTextView.gone()

            tripDateTextView.text = TripFormatter.formatDateRange(data.localStartTime, data.localEndTime)
            // The extra time-details view appears only when the trip starts and ends on different
            // dates.
            tripTimeDetailsTextView.setVisible(
                !TripFormatter.isSameDate(data.localStartTime, data.localEndTime)
            )

            // Before layout the map card reports a width and height of 0, so the 170 by 108 dp
            // fallbacks are passed instead; the callback's state toggles the progress view.
            mapPreview.drawStaticMap(
                tripData = data,
                width = if (mapCardView.width == 0) mapWidthPx else mapCardView.width,
                height = if (mapCardView.height == 0) mapHeightPx else mapCardView.height,
            ) { state ->
                showMapProgress(this, state)
            }

            startAddressTextBigTextView.text = dateInstance?.let {
                TripFormatter.formatSingleDate(it, data.localStartTime)
            }
            startAddressTextBigTextView.show()

            endAddressTextBigTextView.text = dateInstance?.let {
                TripFormatter.formatSingleDate(it, data.localEndTime)
            }
            endAddressTextBigTextView.show()

            startAddressTextSmallTextView.setVisible(false)
            endAddressTextSmallTextView.setVisible(false)
            tripBottomLayout.apply {
                tripBusinessLayout.setVisible(data.isBusinessTrip == true)
                tripFavouriteLayout.setVisible(data.isFavouriteTrip == true)
                tripRouteLayout.setVisible(true)
                tripRouteTextView.text = TripFormatter.formatDistance(data.distance)

                // A null cost counts as 0.0, so the cost row shows only for a positive amount; for
                // example, 0.0 or null hides it, and 12.5 shows it.
                tripCostLayout.setVisible((data.cost ?: 0.0) > 0.0)
                tripCostTextView.text = TripFormatter.formatCurrency(
                    data.cost,
                    data.currency,
                    FcaApplication.settings.getCurrentVehicle(),
                )
            }

            // Both click targets share this lambda, which reports the trip only when tripId is
            // non-null.
            val onClickFun = { notifyTripClick(data) }
            mapPreview.setOnClickListener {
                onMapClick(onClickFun, it)
            }

            container.setOnClickListener {
                onContainerClick(onClickFun, it)
            }
        }
    }

    private fun notifyTripClick(data: TripReportV2Data) {
        data.tripId?.let { itemClickListener.onItemClick(it) }
    }

    private fun onContainerClick(onClickFun: () -> Unit, view: View) {
        onClickFun()
    }

    private fun onMapClick(onClickFun: () -> Unit, view: View) {
        // Map clicks record a generic tracked click before opening the trip; container clicks skip
        // tracking.
        hostActivity.trackClick(
            TrackedClickType.GENERIC_CLICK,
            name = DSADF.dsadg("", ""),
            linkType = LinkType.CONTENT,
        )
        onClickFun()
    }

    /**
     * Binds the month year header to the view holder
     * @param data the trip report data
     * @param previousData the previous trip report data
     * */
    fun bindMonthYearHeader(data: TripReportV2Data?, previousData: TripReportV2Data? = null) {
        // findViewById returns null when the layout lacks the header view; the apply block then
        // does nothing.
        val monthYearText = itemView.findViewById<LocalizedTextView>(R.id.trip_month_year_textView)
        val format = createDateFormat(
            DSADF.dsadg("", ""),
            DSADF.dsadg("", "")
        )
        val month = TripFormatter.formatDateWith(data?.localStartTime, format)
        monthYearText?.apply {
            if (previousData == null) {
                text = month
                setVisible(true)
            } else {
                // The header is shown only when the month differs from the previous item's.
                val previousMonth = TripFormatter.formatDateWith(previousData.localStartTime, format)
                // When the formatted values match, the text is left as it is and the view is
                // hidden; for example, a trip whose start date formats the same as the previous
                // trip's gets no header.
                if (previousMonth != month) text = month
                setVisible(previousMonth != month)
            }
        }
    }
}
