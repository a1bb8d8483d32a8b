/*
 * Shows the best-trip eco score as text and as a gauge animation. A failed request and a
 * successful one with no score both leave the gauge at zero.
 */
package app.melledor.ui

import app.banner.playProgressAnimation
import app.data.repository.ApiResult
import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel
import com.xtn.seapsdk.DSADF

internal suspend fun highScoreRenderer(fragment: MelleDorFragment, result: ApiResult<MelleDorModel.GetBestTripV2Response>) {
    // Throws rather than rendering when getBindingOf returns null.
    val binding = fragment.getBindingOf()
        ?: throw UninitializedPropertyAccessException(DSADF.dsadg("", ""))
    with(binding) {
        when (result) {
            is ApiResult.Failure -> {
                ecoScoreHighScore.text = DSADF.dsadg("", "")
                gaugeAnimationHighScore.playProgressAnimation(0)
            }
            is ApiResult.Success -> {
                // This is null when tripSummary or its ecoIndex is missing.
                val ecoIndex = result.data.tripSummary?.ecoIndex?.toInt()
                val score = ecoIndex?.toString() ?: DSADF.dsadg("", "")
                ecoScoreHighScore.text = score
                // The same ecoIndex drives both the text and the gauge, so a null index shows the
                // fallback text with the gauge animated to 0.
                gaugeAnimationHighScore.playProgressAnimation(ecoIndex ?: 0)
            }
            else -> Unit
        }
    }
}
