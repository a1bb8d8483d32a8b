/*
 * Each emitted Boolean switches one list row between edit mode and normal mode, showing either the
 * checkbox or the arrow but never both. Leaving edit mode unticks the checkbox only when the
 * fragment's view model reports zero selected items.
 */
package com.zaldetra.global.telrerio.fragment.offroadpage

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.fca.myconnect.fiat.R
import kotlinx.coroutines.flow.FlowCollector

/** Shows a trip item's selection checkbox in edit mode, and its arrow otherwise. */
class EditStateCollector(
    private val holder: RecyclerView.ViewHolder,
    private val fragment: OffRoadPagesListFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val editCheckbox = holder.itemView.findViewById<CheckBox>(R.id.edit_checkbox)
        val arrowIcon = holder.itemView.findViewById<View>(R.id.arrow_ic)
        editCheckbox?.visibility = if (value) View.VISIBLE else View.GONE
        arrowIcon?.visibility = if (value) View.GONE else View.VISIBLE
        if (!value && fragment.viewModel.getSelectedCount() == 0) editCheckbox?.isChecked = false
    }
}
