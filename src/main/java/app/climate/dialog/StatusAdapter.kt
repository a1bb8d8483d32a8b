/*
 * Feeds a list of StatusItem rows to an ExpandableListView in which only a Windows item has
 * children, its window models. setItems replaces the list, and the list view then asks for counts,
 * ids and views. Each view call reuses the recycled row's data binding or inflates a new one. Rows
 * get last-group or last-child flags, and the Windows header gets a spoken description that
 * matches its expanded state.
 */
package app.climate.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import androidx.databinding.DataBindingUtil
import app.util.setViewDescription
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.RemoteStatusChildViewBinding
import com.zaldetra.global.telrerio.databinding.RemoteStatusGroupViewBinding

class StatusAdapter : BaseExpandableListAdapter() {

    private var items: List<StatusItem> = emptyList()

    fun setItems(list: List<StatusItem>?) {
        // A null list becomes empty, and notifyDataSetChanged makes the list view re-query counts,
        // ids and views.
        items = list ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getGroupCount(): Int = items.size

    /**
     * Non-Windows groups report zero children, which keeps the list view from calling getChild on
     * them, where the cast would throw.
     */
    override fun getChildrenCount(groupPosition: Int): Int =
        when (val group = items[groupPosition]) {
            is StatusItem.Windows -> group.children.size
            else -> 0
        }

    override fun getGroup(groupPosition: Int): StatusItem = items[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): RemoteStatusWindowUiModel =
        (items[groupPosition] as StatusItem.Windows).children[childPosition]

    override fun getGroupId(groupPosition: Int): Long = items[groupPosition].id

    override fun getChildId(groupPosition: Int, childPosition: Int): Long =
        getChild(groupPosition, childPosition).id

    /**
     * Ids come from the items rather than from positions, and Windows always has id 7.
     */
    override fun hasStableIds(): Boolean = true
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = false

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // getBinding gives null when convertView has no binding, so that case falls through to
        // inflating a new row.
        val binding: RemoteStatusGroupViewBinding =
            convertView?.let { DataBindingUtil.getBinding<RemoteStatusGroupViewBinding>(it) }
                ?: RemoteStatusGroupViewBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )

        binding.setIsExpanded(isExpanded)
        binding.setIsLastGroup(groupPosition == groupCount - 1)

        val group: StatusItem = getGroup(groupPosition)

        binding.imageView.setImageResource(group.drawableId)
        binding.setUiModel(group)

        // Only the expandable Windows header is exposed to accessibility services.
        binding.expandableContainer.apply {
            if (group is StatusItem.Windows) {
                applyExpandedText(this, isExpanded)
                setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
            } else {
                setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            }
        }

        return binding.root
    }

    private fun applyExpandedText(view: View, isExpanded: Boolean) {
        // Runs on every bind, so the array tracks each expand or collapse.
        val resId = if (isExpanded) R.array.V_RO2_019 else R.array.V_RO2_018
        view.setViewDescription(view.resources.getTextArray(resId))
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val binding: RemoteStatusChildViewBinding =
            convertView?.let { DataBindingUtil.getBinding<RemoteStatusChildViewBinding>(it) }
                ?: RemoteStatusChildViewBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )

        binding.setUiModel(getChild(groupPosition, childPosition))
        // True only at the end of the last group: with Windows at index 1 of 3 groups, its final
        // child still gets false.
        binding.setIsLastChild(isLastChild && groupPosition == groupCount - 1)

        return binding.root
    }
}
