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
            val statusText = measure.formatMeasure()
            return RemoteStartSettingsUiModel(1L, R.drawable.ic_roc2_precond_on, DSADF.dsadg("", ""), statusText)
        }
    }
}
