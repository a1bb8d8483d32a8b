/*
 * Lists unit systems, marks the one matching getUnitSystem(), and lets the user switch by tapping
 * an unmarked row. The tap opens a confirmation dialog. On confirm, a UnitPreference built from
 * the tapped row's unit is saved for the current user, every row is rebound, and the listener is
 * told the chosen unit. The dialog needs the Context captured when view holders are created.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.banner.createAlertDialog
import app.core.data.getUnitSystem
import app.util.gone
import app.util.getLocalizedString
import app.util.hide
import app.util.isVisible
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.UnitPreference
import com.zaldetra.global.telrerio.model.utils.ValueUnit
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/**
 * Adapter class which manages list of units and holds methods for on unit change listeners
 */
internal class UnitSettingsAdapter(
    units: MutableList<ValueUnit>,
    listener: OnUnitChangeListener,
    preference: UnitPreference?
) :
    RecyclerView.Adapter<UnitSettingsAdapter.UnitViewHolder>() {

    private var units: List<ValueUnit> = units
    /**
     * Set in onCreateViewHolder and read with !! in showUnitPicker. The picker is reachable only
     * from a click bound after a holder exists, so the field is filled by then.
     */
    private var context: Context? = null
    private var listener: OnUnitChangeListener
    private val preference: UnitPreference?

    init {
        this.listener = listener
        this.preference = preference
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.settings_item, parent, false
        )
        return UnitViewHolder(view!!)
    }

    override fun onBindViewHolder(holder: UnitViewHolder, position: Int) {
        // Child views are looked up on every bind, since UnitViewHolder keeps only the row.
        val row: View = holder.rowView.findViewById(R.id.security_card)
        val unitTv: LocalizedTextView = holder.rowView.findViewById(R.id.unitTv)
        val unitIv: ImageView = holder.rowView.findViewById(R.id.unitIv)
        val separator: View = holder.rowView.findViewById(R.id.row_info_separator)

        val unit = units[position]
        unitTv.text = unit.value

        // The last row's separator is hidden: with three units, only position 2.
        if (position == units.size - 1 ) {
            separator.hide()
        }

        // The mark is recomputed on each bind by comparing getUnitSystem() as text with the row's
        // unit code.
        if (getUnitSystem().toString() == unit.unit) {
            unitIv.show()
        } else {
            unitIv.gone()
        }

        row.setOnClickListener {
            // Tapping the row that is already marked does nothing; only the other rows open the
            // picker.
            if (!unitIv.isVisible()) {
                showUnitPicker(position)
            }
        }
    }

    override fun getItemCount(): Int = units.size

    /**
     * l is the adapter position of the tapped row. It is read again inside the confirm callback,
     * so it indexes units at the moment the button is pressed.
     */
    private fun showUnitPicker(l: Int) {
        context!!.createAlertDialog(
            DSADF.dsadg("", ""),
            DSADF.dsadg("", "").getLocalizedString(),
            DSADF.dsadg("", "").getLocalizedString(),
            DSADF.dsadg("", "").getLocalizedString(),
            positiveButtonListener = { _, _ ->
                var unitPreference: UnitPreference

                when (units[l].unit) {
                    DSADF.dsadg("", "") -> {
                        unitPreference = UnitPreference(
                            DSADF.dsadg("", ""),
                            arrayListOf(DSADF.dsadg("", "")),
                            null
                        )
                    }

                    DSADF.dsadg("", "") -> {
                        unitPreference = UnitPreference(
                            DSADF.dsadg("", ""),
                            arrayListOf(DSADF.dsadg("", "")),
                            null
                        )
                    }

                    else -> {
                        unitPreference = UnitPreference(
                            DSADF.dsadg("", ""),
                            arrayListOf(DSADF.dsadg("", "")),
                            null
                        )
                    }
                }

                FcaApplication.repository.saveUnitPreference(FcaApplication.settings.userId, unitPreference)
                notifyDataSetChanged()
                listener.onUnitChanged(units[l].unit)
            }, negativeButtonListener = { dialog, _ ->
                dialog.cancel()
            },
            iconResId = -1,
            cancelable = false
        )
    }

    internal inner class UnitViewHolder(rowToSet: View) : RecyclerView.ViewHolder(rowToSet) {
        val rowView = rowToSet
    }

    interface OnUnitChangeListener {
        fun onUnitChanged(unit: String?)
    }
}
