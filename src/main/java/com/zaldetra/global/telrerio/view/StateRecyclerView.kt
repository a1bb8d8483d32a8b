/*
 * Keeps one of three views visible, chosen by state: this list, an optional loading view or an
 * optional empty view. It switches back to the list by itself whenever the adapter reports items.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView that swaps itself with a loading view or an empty view according to its [RecyclerViewEnum] state. */
class StateRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    private var loadingStateView: View? = null
    private var emptyStateView: View? = null
    var state: RecyclerViewEnum = RecyclerViewEnum.NORMAL
        private set

    private val dataObserver = object : AdapterDataObserver() {
        override fun onChanged() {
            // new items replace the loading/empty view
            if ((adapter?.itemCount ?: 0) > 0) setStateView(RecyclerViewEnum.NORMAL)
        }

        // Insertions run the same check. Removals are not handled, so a list that becomes empty
        // never switches to EMPTY_STATE by itself.
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            onChanged()
        }
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Detaches from the old adapter before replacing it, so the outgoing adapter's changes no
        // longer move the state.
        this.adapter?.unregisterAdapterDataObserver(dataObserver)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(dataObserver)
    }

    fun setLoadingStateView(view: View?) {
        loadingStateView = view
        // Reapplies the current state so a newly set view gets the right visibility immediately.
        setStateView(state)
    }

    fun setEmptyStateView(view: View?) {
        emptyStateView = view
        setStateView(state)
    }

    fun setStateView(state: RecyclerViewEnum) {
        this.state = state
        visibility = if (state == RecyclerViewEnum.NORMAL) View.VISIBLE else View.GONE
        loadingStateView?.visibility = if (state == RecyclerViewEnum.LOADING) View.VISIBLE else View.GONE
        emptyStateView?.visibility = if (state == RecyclerViewEnum.EMPTY_STATE) View.VISIBLE else View.GONE
    }
}
