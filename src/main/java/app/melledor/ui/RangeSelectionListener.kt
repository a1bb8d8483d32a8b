/*
 * Handles the range spinner of the MelleDor fragment. A touch sets a flag so that only a selection
 * preceded by a touch sends a new range to the view model. Every selection, touched or not, then
 * updates the visibility of the Kiri coins card and title. The listener has to be registered for
 * both touch and item selection on the same spinner.
 */
package app.melledor.ui

import app.util.gone
import app.util.goneIf
import app.vehicle.viewmodel.MelleDorState

import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView

class RangeSelectionListener(private val fragment: MelleDorFragment) : AdapterView.OnItemSelectedListener,
    View.OnTouchListener {

    // Boolean variable to check if view has been touched by user or not
    var userSelectionPending = false

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        userSelectionPending = true
        // Returning false lets the spinner still handle the touch and open.
        return false
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (userSelectionPending) {
            // Position 0 clears the range, and positions 1 to 3 pick week, month and year. Any
            // other position changes nothing but still clears the flag.
            when (position) {
                0 -> fragment.ecoViewModel.selectRange(MelleDorState.RangeNone)

                1 -> fragment.ecoViewModel.selectRange(
                    MelleDorState.RangeValue.RangeWeek.create()
                )

                2 -> fragment.ecoViewModel.selectRange(
                    MelleDorState.RangeValue.RangeMonth.create()
                )

                3 -> fragment.ecoViewModel.selectRange(
                    MelleDorState.RangeValue.RangeYear.create()
                )
            }
            userSelectionPending = false
        }
        // With Kiri data, the coins views show only when position 0 is selected and coins are
        // enabled. Without it, the enabled flag alone decides, whatever the range.
        if (fragment.hasKiriData) {
            if (fragment.binding.melleDorRangeSettingsImage.selectedItemPosition == 0) {
                fragment.binding.kiriCoinsCard.goneIf(!fragment.kiriCoinsEnabled)
                fragment.binding.melleDorKiriCoinsTitle.goneIf(!fragment.kiriCoinsEnabled)
            } else {
                fragment.binding.kiriCoinsCard.gone()
                fragment.binding.melleDorKiriCoinsTitle.gone()
            }
        } else {
            fragment.binding.melleDorKiriCoinsTitle.goneIf(!fragment.kiriCoinsEnabled)
            fragment.binding.kiriCoinsCard.goneIf(!fragment.kiriCoinsEnabled)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}
