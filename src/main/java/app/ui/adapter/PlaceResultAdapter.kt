package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.data.getUnitSystem
import app.format.UnitPreferences2
import app.ui.base.BaseActivity
import app.util.applyTextStyle
import app.util.getIconDrawable
import app.util.getLocalizedString
import app.util.gone
import app.util.isNotBlank
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.PlaceResultDistance
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class PlaceResultAdapter(
    private val context: Context,
    private val results: ArrayList<PlaceResultDistance>
) : RecyclerView.Adapter<PlaceResultAdapter.ResultViewHolder>() {

    /**
     * The hosting activity.
     */
    private val host: BaseActivity
        get() = context as BaseActivity

    /**
     * Text for the current unit system, resolved on first use.
     */
    private val unitLabel: String by lazy {
        if (getUnitSystem() == UnitPreferences2.System.METRIC) {
            DSADF.dsadg("", "")
        } else {
            DSADF.dsadg("", "")
        }
    }

    private val listener: PlaceSelectionListener
        get() = context as PlaceSelectionListener

    /**
     * Called when RecyclerView needs a new [ResultViewHolder] of the given type to represent
     * an item.
     *
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     *
     * The new ViewHolder will be used to display items of the adapter using
     * [.onBindViewHolder]. Since it will be re-used to display different items in the data
     * set, it is a good idea to cache references to sub views of the View to avoid unnecessary
     * [.findViewById] calls.
     *
     * @param parent The ViewGroup this view will be added to. This is necessary to create
     * a new ViewHolder object.
     * @param viewType Unused at all. See [.getItemViewType]
     *
     * @return A new ViewHolder that holds a View of the given view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.send_go_list_row_item_container_1, parent, false)
        return ResultViewHolder(v)
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the [ResultViewHolder.itemView] to reflect the item at the given
     * position.
     *
     * Note that unlike [android.widget.ListView], RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the `position` parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use [ResultViewHolder.getAdapterPosition] which will
     * have the updated adapter position.
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the
     * item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        val item = results[position]
        val result = item.placesSearchResult
        val distance = item.distance

        holder.leftContainer.setOnClickListener { notifyPrimaryClick(this, item, position, it) }

        holder.companyName.text = result.name
        holder.companyName.applyTextStyle(DSADF.dsadg("", ""))

        holder.street.text = if (result.formattedAddress.isNotBlank()) {
            result.formattedAddress
        } else {
            result.vicinity
        }
        holder.street.applyTextStyle(DSADF.dsadg("", ""))

        if (distance?.distance != null && distance.distance.humanReadable != null) {
            holder.distance.text = formatDistance(distance.distance.inMeters)
            holder.distance.show()
        } else {
            holder.distance.gone()
        }

        holder.feedback.gone()
        holder.feedbackNumber.gone()

        holder.rightContainer.findViewById<LocalizedTextView>(R.id.localizedTextView).text = DSADF.dsadg("", "")
        holder.rightContainer.findViewById<ImageView>(R.id.imageView)
            .setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
        holder.rightContainer.setOnClickListener { notifySecondaryClick(this, item, position, it) }

        val preferredObject = host.findObjectByPlaceId(item.placesSearchResult.placeId)

        if (preferredObject != null) {
            holder.preferredFlag.visibility = View.VISIBLE
        } else {
            holder.preferredFlag.visibility = View.INVISIBLE
        }

        holder.leftContainer.setViewDescription(context.resources.getTextArray(R.array.V_L_031),
            holder.companyName.text)
        holder.rightContainer.setViewDescription(context.resources.getTextArray(R.array.V_L_032))
    }

    /**
     * Receiver interface for the action callback on a place search result row
     */
    interface PlaceSelectionListener {

        /**
         * Callback for the primary action when a specific result is selected from the result list
         * @param result The result that was selected
         */
        fun onResultSelected(result: PlaceResultDistance, position: Int)

        /**
         * Callback for the secondary action on a result
         * @param result The result that was selected
         */
        fun onResultAction(result: PlaceResultDistance, position: Int)
    }

    companion object {

        /**
         * Notifies the primary selection action of a [PlaceResultDistance].
         */
        private fun notifyPrimaryClick(adapter: PlaceResultAdapter, result: PlaceResultDistance, position: Int, view: View) {
            adapter.listener.onResultSelected(result, position)
        }

        /**
         * Notifies the secondary action of a [PlaceResultDistance].
         */
        private fun notifySecondaryClick(adapter: PlaceResultAdapter, result: PlaceResultDistance, position: Int, view: View) {
            adapter.listener.onResultAction(result, position)
        }
    }

    /**
     * Returns the size of the provided list.
     *
     * @return The number of search results
     */
    override fun getItemCount(): Int {
        return results.size
    }

    /**
     * Used to hook the view holder
     */
    inner class ResultViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The main company name element of the list row
         */
        val companyName: LocalizedTextView = view.findViewById(R.id.resultCompanyName)

        /**
         * The main street address element of the list row
         */
        val street: LocalizedTextView = view.findViewById(R.id.resultStreet)

        /**
         * The main distance information element of the list row
         */
        val distance: LocalizedTextView = view.findViewById(R.id.resultDistance)

        /**
         * The main rating element of the list row
         */
        val feedback: RatingBar = view.findViewById(R.id.resultFeedback)

        /**
         * The main feedback count element of the list row
         */
        val feedbackNumber: LocalizedTextView = view.findViewById(R.id.resultFeedbackNumber)

        /**
         * The left hand container for identifying on click actions on the entry
         */
        val leftContainer: LinearLayout = view.findViewById(R.id.resultLeftContainer)

        /**
         * The right hand container for identifying on click actions on the entry
         */
        val rightContainer: ConstraintLayout = view.findViewById(R.id.resultRightContainer)

        /**
         * The right hand side image for identifying a preference entry
         */
        val preferredFlag: ImageView = view.findViewById(R.id.resultFlagPreferred)
    }

    /**
     * Formats the distance text according to the configured unit system
     *
     * @param distance The distance in meters to be formatted to.
     */
    private fun formatDistance(distance: Long): String {
        return when (getUnitSystem()) {
            UnitPreferences2.System.METRIC -> getLocalizedString(DSADF.dsadg("", ""),
                String.format(DSADF.dsadg("", ""), distance / 1000.0))
            else -> getLocalizedString(DSADF.dsadg("", ""),
                String.format(DSADF.dsadg("", ""), distance / 1609.0))
        }
    }
}
