/*
 * Turns each ApiResult of a trips request into the state of the eco-score screen owned by
 * MelleDorFragment. A success shows the score, graph, profile and tips sections, fills them from
 * the GetTripsV2 data, hands the profile, trip summary and full data on to the fragment and its
 * view models, then hides the loader. A failure hides the loader and swaps those sections for the
 * not-available layout, and any other result only shows the loader. All state lives in the
 * fragment's binding and view models, so the binding must exist before invoke runs.
 */
package app.melledor.ui

import app.banner.playProgressAnimation
import app.core.data.to12HourTime
import app.data.repository.ApiResult
import app.util.getLocalizedString
import app.util.gone
import app.util.show
import app.vehicle.viewmodel.MelleDorState
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineScope
import java.util.Date

class MelleDorStateCollector(
    private val fragment: MelleDorFragment,
    private val scope: CoroutineScope,
) {
    suspend fun invoke(result: ApiResult<MelleDorModel.GetTripsV2>) {
        when (result) {
            is ApiResult.Success -> {
                fragment.binding.melleDorDataNotAvailableLayout.gone()
                fragment.binding.eco2DrivingTipsContainer.show()
                fragment.binding.melleDorTripsGraphLayout.show()
                fragment.binding.melleDorEcoScoreLayout.show()
                fragment.binding.melleDorProfileLayout.show()

                // A profile stored in the settings wins over the one sent with the trips
                fragment.getTripsViewModelOf().setProfile(
                    if (fragment.appSettings.getSelectedProfile().isEmpty()) {
                        result.data.profile
                    } else {
                        fragment.appSettings.getSelectedProfile()
                    }
                )

                // A missing summary or index shows the DSADF.dsadg fallback text and plays the
                // gauge at 0.
                val ecoIndex = result.data.tripSummary?.ecoIndex
                fragment.binding.ecoScoreAverage.text =
                    ecoIndex?.toInt()?.toString() ?: DSADF.dsadg("", "")
                fragment.binding.gaugeAnimation.playProgressAnimation(
                    result.data.tripSummary?.ecoIndex?.toInt() ?: (0)
                )
                // startDate is taken as epoch milliseconds, formatted with the fragment's time
                // format, turned to 12-hour form, and passed to getLocalizedString on the DSADF
                // text; a missing date or a null format gives the fallback instead.
                fragment.binding.lastUpdatedLastTrip.text =
                    result.data.tripSummary?.startDate?.let {
                        fragment.getTimeFormatOf()
                            ?.format(Date(it.toLong()))
                            ?.let(::to12HourTime)
                    }?.let {
                        DSADF.dsadg("", "").getLocalizedString(it)
                    } ?: DSADF.dsadg("", "")

                // The range label is only overwritten while the range is RangeNone; with any other
                // range it keeps its current text.
                if (fragment.getEcoViewModelOf().getSelectedRange().value == MelleDorState.RangeNone) {
                    fragment.binding.melleDorSelectedRangeDateText.text =
                        result.data.tripSummary?.startDate?.let {
                            fragment.getTimeFormatOf()
                                ?.format(Date(it.toLong()))
                                ?.let(::to12HourTime)
                        } ?: DSADF.dsadg("", "")
                }

                fragment.bindSelectedTripOf(result.data.tripSummary)

                val ecoMessage = result.data.adviseStatement
                if (ecoMessage != null) {
                    fragment.binding.improveTipsCard.show()
                    fragment.binding.melleDorDrivingTipsTitle.show()
                    fragment.binding.improveTipsCard
                        .findViewById<LocalizedTextView>(R.id.advisement_tv).also {
                            it?.text = ecoMessage.getLocalizedString()
                        }
                } else {
                    fragment.binding.improveTipsCard.gone()
                    fragment.binding.melleDorDrivingTipsTitle.gone()
                }

                // The loader is hidden only after all views are filled, so it stays visible during
                // binding.
                fragment.bindTripsOf(result.data)
                fragment.hideLoader()
            }

            is ApiResult.Failure -> {
                // On failure the loader goes first, then the data sections are hidden behind the
                // not-available layout.
                fragment.hideLoader()
                fragment.binding.melleDorDataNotAvailableLayout.show()
                fragment.binding.eco2DrivingTipsContainer.gone()
                fragment.binding.melleDorTripsGraphLayout.gone()
                fragment.binding.melleDorEcoScoreLayout.gone()
                fragment.binding.melleDorProfileLayout.gone()
            }

            else -> {
                fragment.showLoader()
            }
        }
    }
}
