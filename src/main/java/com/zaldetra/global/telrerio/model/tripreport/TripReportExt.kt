/*
 * Trip-report helpers. One loads a static route map into an ImageView, one maps the selected range
 * state to a spinner index, and one resolves a currency symbol.
 */
package com.zaldetra.global.telrerio.model.tripreport

import android.widget.ImageView
import app.core.data.buildStaticMapUrl
import app.core.data.loadSignedTile
import app.vehicle.viewmodel.MelleDorState
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.model.SoldRegion
import java.util.Currency
import java.util.Locale

fun ImageView.drawStaticMap(
    tripData: TripReportModel.TripReportV2Data,
    width: Int,
    height: Int,
    onCompleteAction: (Boolean) -> Unit,
) {
    val polyline = tripData.encodedPolyline
    // Without a polyline there is nothing to draw, so the callback gets false and no load starts.
    if (polyline.isNullOrEmpty()) {
        onCompleteAction(false)
        return
    }
    loadSignedTile(this, buildStaticMapUrl(width, height, polyline, null), onCompleteAction)
}

fun MelleDorState?.getSpinnerPosition(): Int =
    when (this) {
        is MelleDorState.RangeValue.RangeWeek -> 1
        is MelleDorState.RangeValue.RangeMonth -> 2
        is MelleDorState.RangeValue.RangeYear -> 3
        else -> 0
    }

/**
 * Without this name, the function would compile to the same static signature as the extension
 * above and clash with it.
 */
@JvmName("spinnerPositionOf")
fun getSpinnerPosition(state: MelleDorState?): Int = state.getSpinnerPosition()

fun getCurrencySymbol(alpha3Key: String?, region: SoldRegion?, market: String?): String {
    if (alpha3Key.isNullOrEmpty()) return ""
    // An unknown code makes getInstance throw, so the code itself is returned. A market string is
    // used as the locale's country.
    val currency = runCatching { Currency.getInstance(alpha3Key) }.getOrNull() ?: return alpha3Key
    return if (market.isNullOrEmpty()) currency.symbol else currency.getSymbol(Locale("", market))
}
