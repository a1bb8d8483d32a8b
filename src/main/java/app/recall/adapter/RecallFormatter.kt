/*
 * Builds display text and icons for recall campaign details. getCampaignDateText and
 * getRecallTypeText turn a nullable RecallDetail into a localized label. setRecallIcon picks an
 * ImageView drawable from the campaign status and dismissal, and formatDate renders dates with a
 * locale-specific best pattern. Status and type strings are mapped through
 * RecallStatus.recallValueOf and RecallType.recallValueOf, with a DSADF string used in place of a
 * null field.
 */
package app.recall.adapter

import android.text.format.DateFormat
import android.widget.ImageView

import androidx.core.content.ContextCompat

import app.format.getLocaleFor
import app.util.getIconDrawable
import app.util.getLocalizedString

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.RecallDetail
import com.zaldetra.global.telrerio.model.RecallStatus
import com.zaldetra.global.telrerio.model.RecallType
import com.xtn.seapsdk.DSADF

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Returns a formatted label and date: the campaign end time when the status maps to COMPLETE, the
 * start time for any other non-null status.
 */
fun getCampaignDateText(recallDetail: RecallDetail?): String {
    recallDetail?.campaignStatus?.let {
        return if (RecallStatus.recallValueOf(it) == RecallStatus.COMPLETE) {
            String.format(
                DSADF.dsadg("", ""),
                getLocalizedString(DSADF.dsadg("", "")),
                Date().apply { time = recallDetail.campaignEndTime }.formatDate()
            )
        } else {
            String.format(
                DSADF.dsadg("", ""),
                getLocalizedString(DSADF.dsadg("", "")),
                Date().apply { time = recallDetail.campaignStartTime }.formatDate()
            )
        }
    }
    // Reached when recallDetail or its campaignStatus is null. With a detail, the start time is
    // used; with no detail, the Date keeps its construction time, so the current date is shown.
    return String.format(
        DSADF.dsadg("", ""),
        getLocalizedString(DSADF.dsadg("", "")),
        Date().apply {
            if (recallDetail != null) {
                time = recallDetail.campaignStartTime
            }
        }
            .formatDate()
    )
}

fun getRecallTypeText(recallDetail: RecallDetail?): String {
    // A null detail or campaignType is replaced by a DSADF string before mapping. A type that maps
    // to none of the six listed values returns the else string without localization.
    return when (RecallType.recallValueOf(recallDetail?.campaignType ?: DSADF.dsadg("", "")) ) {
        RecallType.RCL -> getLocalizedString(DSADF.dsadg("", ""))
        RecallType.CMP -> getLocalizedString(DSADF.dsadg("", ""))
        RecallType.EMISSIONS_RECALL -> getLocalizedString(DSADF.dsadg("", ""))
        RecallType.CUSTOMER_SATISFACTION_RECALL -> getLocalizedString(DSADF.dsadg("", ""))
        RecallType.SAFETY_RECALL -> getLocalizedString(DSADF.dsadg("", ""))
        RecallType.WARRANTY_EXTENSIONS -> getLocalizedString(DSADF.dsadg("", ""))
        else -> DSADF.dsadg("", "")
    }
}

/**
 * viewType is compared with RecallCellType ordinals, so callers must pass the adapter's cell type
 * ordinal.
 */
fun ImageView.setRecallIcon(recallDetail: RecallDetail?, viewType: Int) {
    when (RecallStatus.recallValueOf(recallDetail?.campaignStatus ?: DSADF.dsadg("", "")) ) {
        RecallStatus.INCOMPLETE -> {
            this.setImageDrawable(
                when (recallDetail?.dismissStatus == true) {
                    // Comparing with true treats a null dismissStatus as not dismissed. Only a
                    // dismissed incomplete recall in a NAFTACELL row uses the bundled dismissed
                    // drawable; every other case loads a named icon through getIconDrawable.
                    true -> when (viewType) {
                        RecallListAdapter.RecallCellType.NAFTACELL.ordinal ->
                            ContextCompat.getDrawable(this.context, R.drawable.ic_recall_dismissed_v2)
                        else -> getIconDrawable(DSADF.dsadg("", ""))
                    }
                    else -> getIconDrawable(DSADF.dsadg("","")
                    )
                }
            )
        }
        RecallStatus.COMPLETE -> this.setImageDrawable(
            getIconDrawable(DSADF.dsadg("", "")))
        else -> this.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
    }
}

/**
 * A null receiver returns the fallback string. getBestDateTimePattern adapts the skeleton to the
 * locale, and each call builds a new SimpleDateFormat with that same locale.
 */
fun Date?.formatDate(): String = this?.let {
    val pattern = DateFormat.getBestDateTimePattern(getLocaleFor(DSADF.dsadg("", "")), DSADF.dsadg("", ""))
    SimpleDateFormat(pattern, getLocaleFor(DSADF.dsadg("", ""))).format(it)
} ?: DSADF.dsadg("", "")
