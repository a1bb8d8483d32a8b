/*
 * A dashboard tile that opens a vehicle manual page when tapped. bindViewHolder keeps the bound
 * view in itemView and fills both title views from localized strings. onClick runs only when
 * manualBaseUrl and manualPath are both non-blank. It then builds the address with buildManualUrl
 * and opens it through NavUtils.openUrl with a slide-in transition. Any exception on that path is
 * logged and swallowed, so a failed tap leaves the screen unchanged.
 */
package app.dashboard.widget

import android.app.Activity
import android.view.View
import app.core.data.DebugLog
import app.format.getLocaleFor
import app.ui.adapter2.BaseRecyclerAdapter
import app.util.NavUtils
import app.util.getLocalizedString
import app.util.isNotBlank
import app.vehicle.viewmodel3.VehicleViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class OwnersManualWidget(var activity: Activity) : DashboardWidget() {
    override val viewType: Int
        get() = 7

    override var singleLayoutId = R.layout.widget_owners_manual_single
    override var multipleLayoutId = R.layout.widget_owners_manual_multiple
    override var clickListener = View.OnClickListener { onClick() }

    var vehicleData: VehicleViewModel? = null
    var itemView: View? = null

    /**
     * Both values start from DSADF.dsadg. onClick does nothing unless something makes both of them
     * non-blank.
     */
    var manualBaseUrl = DSADF.dsadg("", "")
    var manualPath = DSADF.dsadg("", "")

    override fun bindViewHolder(holder: BaseRecyclerAdapter<DashboardWidget>.ViewHolder, position: Int) {
        itemView = holder.itemView

        // A layout may lack either view, so findViewById returns null there and the safe calls
        // skip the assignment.
        val tvManual1 = itemView?.findViewById<LocalizedTextView>(R.id.owners_manual_title)
        tvManual1?.text = getLocalizedString(DSADF.dsadg("", "")) + "\n" +
                getLocalizedString(DSADF.dsadg("", ""))
        val tvManual2 = itemView?.findViewById<LocalizedTextView>(R.id.owners_manual_title_full)
        tvManual2?.text = getLocalizedString(DSADF.dsadg("", "")) + "\n" +
                getLocalizedString(DSADF.dsadg("", ""))
    }

    private fun onClick() {
        if(isNotBlank(manualBaseUrl) && isNotBlank(manualPath)) {
            try {
                val url = buildManualUrl(manualBaseUrl, manualPath)
                NavUtils.openUrl(activity, url)
                activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
            } catch (ex: Exception) {
                DebugLog.log("[${OwnersManualWidget::class.java.simpleName}] OwnersManual url not available")
                DebugLog.logError(ex)
            }
        }
    }

    /**
     * Appends pieces with no separator between baseUrl and vehicleSector, and every later
     * parameter starts with "&". So baseUrl plus vehicleSector must already hold the path and the
     * start of a query string.
     */
    fun buildManualUrl(baseUrl:String, vehicleSector: String) : String {
        val currentLocale = getLocaleFor(DSADF.dsadg("", "")).toString()
        var locale : String
        try {
            // Keeps the first two characters, for example "it_IT" gives "it". A locale string
            // shorter than two characters throws and falls back to the default below.
            locale = currentLocale.substring(0, 2)
        } catch (ex: StringIndexOutOfBoundsException) {
            locale = DSADF.dsadg("", "")
        }

        return baseUrl + vehicleSector + "&lang=" + locale +
                DSADF.dsadg("", "") + "&source=" + DSADF.dsadg("", "")
    }
}
