/*
 * Shows a service request's progress as a status icon and title above a list of steps.
 * setServiceInfo is the single entry point. Null hides the whole view, which happens once during
 * construction. Otherwise it picks the icon and localized title from the status' progress
 * category. It then rebuilds the adapter's list from the status' step list, marking each row
 * completed, current or upcoming by comparing enum ordinals.
 */
package com.zaldetra.global.telrerio.view.servicestatus

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.recyclerview.widget.RecyclerView
import app.servicestatus.progress.ServiceStatusProgressAdapter
import app.servicestatus.progress.ServiceStatusProgressItem
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicestatus.ServiceInfoProgressViewData
import com.zaldetra.global.telrerio.model.servicestatus.ServiceStatusProgress
import com.xtn.seapsdk.DSADF

class ServiceStatusProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyle: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyle, defStyleRes) {

    private val adapter = ServiceStatusProgressAdapter()
    private val progressImage: ImageView
    private val titleText: TextView

    init {

        // Inflated without attaching and then added, so the inflated root becomes a child of this
        // FrameLayout.
        addView(LayoutInflater.from(context).inflate(R.layout.service_status_progress_view, this, false))

        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        progressImage = findViewById(R.id.progress_image_view)
        titleText = findViewById(R.id.progress_title_text_view)

        setServiceInfo(null)
    }

    @SuppressLint("")
    fun setServiceInfo(serviceInfoProgressView: ServiceInfoProgressViewData?) {
        if (serviceInfoProgressView == null) {
            visibility = GONE
            return
        }

        visibility = VISIBLE

        // Calling run on the when makes it an expression, so the compiler requires a branch for
        // every ServiceStatusProgress value.
        when (serviceInfoProgressView.status.getServiceStatusProgress()) {
            ServiceStatusProgress.COMPLETED -> {
                progressImage.setImageResource(R.drawable.ic_completed)
                titleText.text = getLocalizedString(
                    if (serviceInfoProgressView.status.isPickedUp()) 
                    DSADF.dsadg("", "") else DSADF.dsadg("", ""))
            }
            ServiceStatusProgress.IN_PROGRESS -> {
                progressImage.setImageResource(R.drawable.ic_inprogress)
                titleText.text = getLocalizedString(DSADF.dsadg("", ""))
            }
            ServiceStatusProgress.NEED_ACTION -> {
                progressImage.setImageResource(R.drawable.ic_alert_round)
                titleText.text = getLocalizedString(DSADF.dsadg("", ""))


            }
        }.run { }

        // Steps needing an action are not shown in the progress list
        adapter.submitList(serviceInfoProgressView.status.allServicesList.filter { !it.isActionRequired }.map {
            ServiceStatusProgressItem(
                serviceId = it,
                status = when {
                    // Ordinals are the steps' own and are unaffected by the filter: for a status
                    // with ordinal 3, kept steps 0 to 2 are completed, step 3 is current and later
                    // steps are upcoming. An action-required status is itself filtered out, so in
                    // that case no row is current.
                    serviceInfoProgressView.status.ordinal == it.ordinal -> Status.CURRENT_STEP
                    serviceInfoProgressView.status.ordinal > it.ordinal -> Status.STEP_COMPLETED
                    else -> Status.UPCOMING_STEP
                },
                tag = when {
                    // Only the first step carries the event timestamp, and a completion tag
                    // appears only when the current status is a complete step.
                    it.isFirst() -> serviceInfoProgressView.eventTimeStamp
                    it.isComplete && serviceInfoProgressView.status.ordinal == it.ordinal -> getLocalizedString(DSADF.dsadg("", ""))
                    else -> null
                }
            )
        })
    }
}
