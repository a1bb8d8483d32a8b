/*
 * Maps an optional Measure to the single remote-start settings row, with fixed id 1 and a fixed
 * icon.
 */
package app.climate.dialog

import androidx.annotation.DrawableRes
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.utils.Measure
import com.xtn.seapsdk.DSADF

data class RemoteStartSettingsUiModel(
    val id: Long,
    @DrawableRes val drawableId: Int,
    val nameId: String,
    val statusText: String
) {

    companion object {

        fun fromMeasure(measure: Measure?): RemoteStartSettingsUiModel {
            // A null measure still yields a row, with an empty status.
            val statusText = measure.formatMeasure()
            return RemoteStartSettingsUiModel(1L, R.drawable.ic_roc2_precond_on, DSADF.dsadg("", ""), statusText)
        }
    }
}

/** Formats a temperature measure as "value unit" (whole values without decimals), or "" when unset. */
fun Measure?.formatMeasure(): String {
    val value = this?.value ?: return ""
    // The remainder test keeps 21.0 as "21" but 21.5 as "21.5".
    val text = if (value % 1.0 == 0.0) value.toInt().toString() else value.toString()
    // A null or empty unit returns the number alone.
    return if (unit.isNullOrEmpty()) text else "$text $unit"
}
