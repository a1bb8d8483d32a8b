/*
 * Binds a list of send-and-go entries into recycler rows and turns taps on them into either a
 * result for the hosting screen or a navigation request. When the first entry is a favourite, the
 * list gets an extra header row at position 0 showing the count, so each lookup by row subtracts
 * one. Binding fills the name, resolves the street address asynchronously from coordinates, and
 * sets the preferred flag and right-hand action container from the entry type and pick mode.
 * Removal and insertion go through the presenter before the backing list changes and the whole
 * list is refreshed.
 */
package app.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import app.core.data.MapHelper
import app.core.data.MapsRequests
import app.ui.base.BaseActivity
import app.util.getLocalizedString
import app.util.hide
import app.util.setViewDescription
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.SendAndGoListActivity
import com.zaldetra.global.telrerio.model.PlaceResultDistance
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoObject
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoObjectList
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoSearchType
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.maps.model.LatLng
import com.xtn.seapsdk.DSADF
import common.recycler.RecyclerItemAdapter
import java.io.Serializable

/**
 * The context must be the hosting list activity, because it is cast both to BaseActivity and to
 * SendAndGoListActivity; the pickMode field here is separate from that activity's own pickMode,
 * and each is read in different places.
 */
class SendAndGoListAdapter(@JvmField val context: Context, @JvmField val objects: SendAndGoObjectList, @JvmField val pickMode: Boolean = false) : RecyclerItemAdapter() {

    /**
     * Cast again on every access, so a context of another type fails with ClassCastException at
     * first use.
     */
    private val presenter: BaseActivity
        get() = context as BaseActivity

    override fun onBindViewHolder(holder: RecyclerItemAdapter.ItemViewHolder, position: Int) {
        // The favourites check reads only the first entry's type, so the whole list is laid out
        // with a header as soon as that one entry is a favourite.
        if (objects.size > 0) {
            if (objects[0].type == SendAndGoType.FAVOURITES) {
                if (position == 0) {
                    // The header row shows only the localized count and returns early, so no entry
                    // is bound at position 0.
                    var favCountText = if (objects.size == 1) getLocalizedString(DSADF.dsadg("", ""), objects.size) else getLocalizedString(DSADF.dsadg("", ""), objects.size)
                    holder.getTextView(R.id.favouritesNumber).text = favCountText
                    return
                }
            }

            // A favourites list has a header row at position 0, so its items are shifted by one
            val sendAndGoObject = if (objects[0].type == SendAndGoType.FAVOURITES) objects[position - 1]!! else objects[position]!!

            holder.getTextView(R.id.resultCompanyName).text = sendAndGoObject.poiName
            // Coordinates fall back in order: the places search result location, then
            // poiCoordinates, then a default LatLng, so an address lookup always gets a value.
            val itemCoordinates = sendAndGoObject.placeResultDistance?.placesSearchResult?.geometry?.location ?: sendAndGoObject.poiCoordinates ?: LatLng()
            MapHelper.fillAddressAsync(with(MapsRequests) { itemCoordinates.toGoogleLatLng() }, holder.getTextView(R.id.resultStreet), context as SendAndGoListActivity)
            val textView = holder.getTextView(R.id.resultStreet)
            MapHelper.fillAddressAsync(with(MapsRequests) { itemCoordinates.toGoogleLatLng() }, textView, textView.context as SendAndGoListActivity)

            val flagIcon = holder.getView(R.id.resultFlagPreferred) as View
            // Holders are recycled, so the flag is hidden before each branch decides again whether
            // to show it.
            flagIcon.hide()

            // Captured by the click listener below; it ends up true only for non-history entries
            // while the activity is in pick mode.
            var preferred = false

            // A history entry is flagged when the presenter finds a matching favourite, first by
            // placeId and otherwise by name or address.
            if (sendAndGoObject.type == SendAndGoType.HISTORIES) {
                if (sendAndGoObject.placeId != null && presenter.findObjectByPlaceId(sendAndGoObject.placeId) != null) {
                    (holder.getView(R.id.resultFlagPreferred) as View).visibility = View.VISIBLE
                } else if (presenter.findFavoriteByNameOrAddress(sendAndGoObject.poiName, sendAndGoObject.poiAddress) != null) {
                    (holder.getView(R.id.resultFlagPreferred) as View).visibility = View.VISIBLE
                } else {
                    (holder.getView(R.id.resultFlagPreferred) as View).visibility = View.INVISIBLE
                }

                val isSearchedItem = sendAndGoObject.searchType == SendAndGoSearchType.ITEM
                // This already includes isSearchedItem, so the check below is true only for
                // searched ITEM entries while the activity is in pick mode.
                val isNavigation = isSearchedItem && (context as SendAndGoListActivity).pickMode

                if (isSearchedItem && isNavigation) {
                    (holder.getView(R.id.resultRightContainer) as View).visibility = View.VISIBLE
                    (holder.getView(R.id.resultRightContainer) as View).setViewDescription(holder.itemView.resources.getTextArray(R.array.V_L_032), sendAndGoObject.poiName)
                    preferred = false
                } else {
                    (holder.getView(R.id.resultLeftContainer) as View).setViewDescription(holder.itemView.resources.getTextArray(R.array.V_L_034), sendAndGoObject.poiName)
                    (holder.getView(R.id.resultRightContainer) as View).visibility = View.GONE
                }
            } else {
                // Non-history entries never show the flag; in pick mode the right container is
                // shown with one description, otherwise it is hidden and described by the address.
                if ((context as SendAndGoListActivity).pickMode) {
                    (holder.getView(R.id.resultRightContainer) as View).visibility = View.VISIBLE
                    (holder.getView(R.id.resultFlagPreferred) as View).visibility = View.INVISIBLE
                    (holder.getView(R.id.resultRightContainer) as View).setViewDescription(holder.itemView.resources.getTextArray(R.array.V_L_032), sendAndGoObject.poiName)
                    preferred = true

                } else {
                    (holder.getView(R.id.resultRightContainer) as View).visibility = View.GONE
                    (holder.getView(R.id.resultFlagPreferred) as View).visibility = View.INVISIBLE
                    (holder.getView(R.id.resultRightContainer) as View).setViewDescription(holder.itemView.resources.getTextArray(R.array.V_L_031), "${sendAndGoObject.poiAddress}")
                }
            }

            // Uses the adapter's own flag rather than the activity's, and overrides the right
            // container's label text for every entry type.
            if (pickMode) {
                (holder.getView(R.id.resultRightContainer) as View).findViewById<LocalizedTextView>(R.id.localizedTextView).text = DSADF.dsadg("", "")
            }

            (holder.getView(R.id.resultDistance) as View).visibility = View.GONE
            (holder.getView(R.id.layoutFeedback) as View).visibility = View.GONE

            (holder.getView(R.id.resultRightContainer) as View).setOnClickListener {
                // The listener keeps the entry and the preferred value computed during this bind.
                handleRowClick(this, sendAndGoObject, preferred, it)
            }
        }
    }

    /**
     * Puts the possibly null place result into the result Intent under a single key, reports
     * RESULT_OK, and closes the hosting activity.
     */
    fun returnResult(placeResultDistance: PlaceResultDistance?) {
        val data = Intent()
        data.putExtra(DSADF.dsadg("", ""), placeResultDistance)
        (context as SendAndGoListActivity).setResult(Activity.RESULT_OK, data)
        context.finish()
    }

    override fun onItemClick(holder: RecyclerItemAdapter.ItemViewHolder?, view: View?, position: Int) {
        super.onItemClick(holder, view, position)
        // The header row maps to null, so tapping it does nothing; other favourites rows are
        // shifted back by one, e.g. row 2 is objects[1].
        val item = if (objects[0].type == SendAndGoType.FAVOURITES) {
            when {
                position != 0 -> objects[position - 1]
                else -> {
                    null
                }
            }
        } else {
            objects[position]
        }

        item?.let {
            // QUERY entries return only their placeId; ITEM entries return their place result, or
            // the entry itself when there is none; any other search type does nothing.
            if (it.searchType == SendAndGoSearchType.QUERY) {
                val data = Intent()
                data.putExtra(DSADF.dsadg("", ""), it.placeId)
                (context as SendAndGoListActivity).setResult(Activity.RESULT_OK, data)
                context.finish()
            } else if (it.searchType == SendAndGoSearchType.ITEM) {
                val data = Intent()
                if (it.placeResultDistance != null) {
                    data.putExtra(DSADF.dsadg("", ""), it.placeResultDistance)
                } else {
                    // The cast requires the entry to implement Serializable and throws otherwise.
                    data.putExtra(DSADF.dsadg("", ""), item as Serializable)
                }
                (context as SendAndGoListActivity).setResult(Activity.RESULT_OK, data)
                context.finish()
            }
        }
    }

    override fun getItemCount(): Int {
        // Example: three favourites give four rows, three history entries give three.
        return if (objects.size > 0 && objects[0].type == SendAndGoType.FAVOURITES) objects.size + 1 else objects.size
    }

    /**
     * Indexes the backing list directly, without the header shift used during binding.
     */
    fun getItem(position: Int): SendAndGoObject? {
        return objects[position]
    }

    /**
     * Layout resource IDs double as view types; the header layout appears only at row 0 of a
     * favourites list.
     */
    override fun getItemViewType(position: Int): Int {
        return if (objects.size > 0 && objects[0].type == SendAndGoType.FAVOURITES) {
            if (position == 0)
                R.layout.send_go_list_row_item_favourites_first
            else
                R.layout.send_go_list_row_item_container_2
        } else R.layout.send_go_list_row_item_container_2
    }

    /**
     * The position indexes the backing list, not the row; the local list changes only if the
     * presenter reports success, and the remaining entry count is returned either way.
     */
    fun removeItem(position: Int): Int {
        presenter.trackClick(TrackedClickType.SNG_REMOVE_CLICK, DSADF.dsadg("", ""))
        if (presenter.removeSendAndGoObject(objects[position], true)) {
            objects.removeAt(position)
            notifyDataSetChanged()
        }
        return objects.size
    }

    fun insertItem(position: Int, sendAndGoObject: SendAndGoObject): Int {
        // The presenter call's outcome is not checked, so the entry is always added locally.
        presenter.addSendAndGoObject(sendAndGoObject)
        objects.add(position, sendAndGoObject)
        notifyDataSetChanged()
        return objects.size
    }

    companion object {
        /**
         * Takes the adapter explicitly because companion functions have no instance; outside the
         * adapter's pick mode the click is tracked and navigation gets the same coordinate
         * fallback without the default LatLng, while in pick mode the place result is returned to
         * the caller.
         */
        private fun handleRowClick(adapter: SendAndGoListAdapter, item: SendAndGoObject, preferred: Boolean, view: View) {
            if (!adapter.pickMode) {
                adapter.presenter.trackClick(TrackedClickType.SNG_SEND_SMALL_CLICK, DSADF.dsadg("", ""))
                adapter.presenter.navigateToDestination(item.poiName, item.poiAddress, item.placeId, item.phoneNumber, item.placeResultDistance?.placesSearchResult?.geometry?.location ?: item.poiCoordinates, preferred, item.poiInfoProvider, item.placeResultDistance, item.chargeStation, item.alvoTo)
            } else {
                adapter.returnResult(item.placeResultDistance)
            }
        }
    }
}
