/*
 * Fills a fixed list of four drive-alert rows (speed, curfew, geofence, valet) from the
 * VehicleDriveAlerts snapshot held in alerts. Each bind sets the row's icon and title, a subtitle
 * that shows either a fallback label or a count of active entries, and an on/off label through
 * updateButton. setAlerts swaps the snapshot and rebinds every row. Row taps are passed to
 * onItemClick as the row position.
 */
package app.vehicle.info

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import app.core.data.DriveAlertUtils
import common.recycler.RecyclerItemAdapter
import app.util.getLocalizedString
import app.util.setViewDescription
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.data.local.VehicleDriveAlerts
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class DriveAlertsAdapter(
    @JvmField var alerts: VehicleDriveAlerts? = null,
    @JvmField val onItemClick: (position: Int) -> Unit
) : RecyclerItemAdapter() {

    @SuppressLint("")
    override fun onBindViewHolder(holder: RecyclerItemAdapter.ItemViewHolder, position: Int) {
        // The listener captures the position at bind time. This holds because rows never move and
        // setAlerts rebinds all of them.
        holder.itemView.setOnClickListener {
            onItemClick(position)
        }
        val subtitleView =
            holder.itemView.findViewById<LocalizedTextView>(R.id.subtitle_driver)
        val notSetLabel = getLocalizedString(
                DSADF.dsadg(
            "",
                    ""
        )
        )

        // Reset first because views are recycled: the valet row only overwrites this when valet is
        // non-null, otherwise this default stays.
        subtitleView.text = notSetLabel
        val speed = alerts?.driveAlerts?.speed

        // True when alerts, driveAlerts or timestamp is null; the subtitle then shows the fallback
        // label even if the lists hold entries.
        val noAlerts = alerts?.driveAlerts?.timestamp == null
        // Rows: 0 speed, 1 curfew, 2 geofence, 3 valet
        when (position) {
            0 -> {
                holder.itemView.findViewById<ImageView>(R.id.alert_driver_item)
                    .setImageResource(R.drawable.ic_speed)
                holder.itemView.findViewById<LocalizedTextView>(R.id.title_driver_item).text =
                    getLocalizedString(DSADF.dsadg("", ""))
                subtitleView.text = when {
                    noAlerts -> getLocalizedString(
                        DSADF.dsadg("", "")
                    )
                    else -> formatTemperatureText(
                        speed?.count {
                            it?.active == true
                        } ?: 0
                    )
                }

                // The row is on as soon as any one entry reports isActive.
                val activeSpeed = speed?.firstOrNull { it!!.isActive }

                val isOn = activeSpeed != null
                updateButton(
                    view = holder.itemView,
                    isOn = isOn
                )

                // The accessibility description follows the switch state, so it matches the label
                // set by updateButton.
                val descriptionArray = holder.itemView.resources.let {
                    if (isOn) {
                        it.getTextArray(R.array.V_DA_002)
                    } else {
                        it.getTextArray(R.array.V_DA_040)
                    }
                }

                holder.itemView.setViewDescription(descriptionArray)
            }
            1 -> {
                val curfew = alerts?.driveAlerts?.curfew

                holder.itemView.findViewById<ImageView>(R.id.alert_driver_item)
                    .setImageResource(R.drawable.ic_clock)
                holder.itemView.findViewById<LocalizedTextView>(R.id.title_driver_item).text =
                    getLocalizedString(DSADF.dsadg("", ""))
                subtitleView.text = when {
                    noAlerts -> getLocalizedString(DSADF.dsadg("", ""))
                    else -> formatTemperatureText(
                        curfew?.count {
                            it?.active == true
                        } ?: 0
                    )
                }

                val activeCurfew = curfew?.firstOrNull { it!!.isActive }

                val isOn = activeCurfew != null
                updateButton(
                    view = holder.itemView,
                    isOn = isOn
                )

                val descriptionArray = holder.itemView.resources.let {
                    if (isOn) {
                        it.getTextArray(R.array.V_DA_003)
                    } else {
                        it.getTextArray(R.array.V_DA_041)
                    }
                }

                holder.itemView.setViewDescription(descriptionArray)
            }
            2 -> {
                val geofences = alerts?.driveAlerts?.geofence
                holder.itemView.findViewById<ImageView>(R.id.alert_driver_item)
                    .setImageResource(R.drawable.ic_boundary)
                holder.itemView.findViewById<LocalizedTextView>(R.id.title_driver_item).text =
                    getLocalizedString(DSADF.dsadg("", ""))
                subtitleView.text = when {
                    noAlerts -> getLocalizedString(DSADF.dsadg("", ""))
                    else -> formatTemperatureText(
                        geofences?.count {
                            it?.active == true
                        } ?: 0
                    )
                }

                val activeGeofence = geofences?.firstOrNull { it!!.isActive }

                val isOn = activeGeofence != null
                updateButton(
                    view = holder.itemView,
                    isOn = isOn
                )
            }
            3 -> {
                holder.itemView.findViewById<ImageView>(R.id.alert_driver_item)
                    .setImageResource(R.drawable.ic_valet)
                holder.itemView.findViewById<LocalizedTextView>(R.id.title_driver_item).text =
                    getLocalizedString(
                        DSADF.dsadg(
                            "",
                            ""
                        )
                    )

                // valet is a single object, not a list, so its own active flag drives the switch
                // directly.
                val valetMode = alerts?.driveAlerts?.valet
                valetMode?.let {
                    updateButton(view = holder.itemView, isOn = it.active == true)
                    subtitleView.text = if (noAlerts) {
                        getLocalizedString(
                            DSADF.dsadg("", "")
                        )
                    } else DriveAlertUtils.radiusLabel(valetMode)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Fixed at four, matching the when branches for positions 0 to 3; the row count does not
        // depend on how many alerts exist.
        return 4
    }

    override fun getItemViewType(position: Int): Int {
        // Returns the layout id as the view type, so all rows share one type and any recycled view
        // can bind any row.
        return R.layout.driver_alert_item
    }

    fun setAlerts(alerts: VehicleDriveAlerts?) {
        this.alerts = alerts
        // A full refresh rebinds all four rows, which also renews each row's click listener.
        notifyDataSetChanged()
    }

    private fun updateButton(view: View, isOn: Boolean) {
        // The safe call skips everything when the layout has no button_on_off view.
        view.findViewById<LocalizedTextView?>(R.id.button_on_off)?.let {
            // isEnabled stores the on/off state and is read back below to pick the label
            // arguments.
            it.isEnabled = isOn
            val labelArgs = if (it.isEnabled) (
                    "" to
                        ""
                    )
                else (
                    "" to
                        ""
                    )
            it.text = getLocalizedString(DSADF.dsadg(labelArgs.first, labelArgs.second))
        }
    }
}
