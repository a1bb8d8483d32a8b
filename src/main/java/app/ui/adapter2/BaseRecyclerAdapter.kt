/*
 * Backs a RecyclerView with a mutable list and can show an optional empty-state row. When the list
 * is empty and emptyLayoutRes is set, the item count is 1 and the view type is VIEW_TYPE_EMPTY.
 * onCreateViewHolder then inflates emptyLayoutRes and onBindViewHolder sends the row to
 * onBindEmpty. In every other case rows use itemLayoutRes and onBindItem. Mutators change items in
 * place and then notify the view. Each ItemViewHolder passes clicks to onItemClick with its
 * position.
 */
package app.ui.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import app.util.addIfAbsent

abstract class BaseRecyclerAdapter<T>(list: List<T>) : RecyclerView.Adapter<BaseRecyclerAdapter<T>.ItemViewHolder>() {

    companion object {
        const val VIEW_TYPE_DATA = 1
        const val VIEW_TYPE_EMPTY = 2
    }

    // The given list is used directly, not copied
    var items: MutableList<T> = list as MutableList<T>

    /**
     * 0 means there is no empty row, so an empty list shows nothing.
     */
    @LayoutRes
    open var emptyLayoutRes: Int = 0

    fun updateItems(list: List<T>) {
        this.items.clear()
        this.items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Removes only the first element equal to o1 under ==; when nothing matches, no change or
     * notification happens.
     */
    fun removeItem(o1: T) {
        var index = -1
        for ((idx, item) in items.withIndex()) {
            if (item == o1) {
                index = idx
                break
            }
        }
        if (index != -1) {
            items.removeAt(index)
            notifyDataSetChanged()
        }
    }

    fun addItem(o1: T) {
        this.items.add(o1)
        // If an empty row is configured, the first item replaces that row instead of adding one,
        // so the count stays 1 and a full refresh is needed rather than an insert.
        if (items.size == 1 && emptyLayoutRes != 0) notifyDataSetChanged() else notifyItemInserted(items.lastIndex)
    }

    /**
     * Refreshes only when addIfAbsent reports that it added value.
     */
    fun changeItem(value: T) {
        if (items.addIfAbsent(value)) {
            notifyDataSetChanged()
        }
    }

    fun replaceItems(list: List<T>) {
        this.items.clear()
        this.items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * 0 items with emptyLayoutRes set gives 1, 0 items without it gives 0, and 5 items give 5.
     */
    override fun getItemCount() = if (items.isEmpty()
        && emptyLayoutRes != 0
    ) 1 else items.size

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(group.context)
        val layout = getLayoutForViewType(viewType)
        val view = inflater.inflate(layout, group, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
            onBindEmpty(holder, position)
        } else {
            onBindItem(holder, position)
        }
    }

    /**
     * The type depends only on whether the list is empty, never on position.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            items.isNotEmpty() -> VIEW_TYPE_DATA
            emptyLayoutRes != 0 -> VIEW_TYPE_EMPTY
            else -> VIEW_TYPE_DATA
        }
    }

    @get:LayoutRes
    abstract val itemLayoutRes: Int

    /**
     * Unknown view types return -1, so subclasses adding types must override this.
     */
    @LayoutRes
    open fun getLayoutForViewType(viewType: Int): Int {
        return when (viewType) {
            VIEW_TYPE_DATA -> itemLayoutRes
            VIEW_TYPE_EMPTY -> emptyLayoutRes
            else -> -1
        }
    }

    abstract fun onBindItem(holder: ItemViewHolder, position: Int)

    abstract fun onBindEmpty(holder: ItemViewHolder, position: Int)

    abstract fun onItemClick(holder: ItemViewHolder, view: View, position: Int)

    open inner class ViewHolder(view: View) : BaseViewHolder<View>(view)

    inner class ItemViewHolder(view: View) : ViewHolder(view) {

        // Lets click handling reach the owning adapter instance.
        val adapter = this@BaseRecyclerAdapter

        override fun onClick(view: View) {
            // absoluteAdapterPosition may be RecyclerView.NO_POSITION if the holder is being
            // removed when the click arrives.
            adapter.onItemClick(this, view, absoluteAdapterPosition)
        }
    }
}
