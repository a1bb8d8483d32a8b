/*
 * Base type of a dashboard grid item: subclasses override the view type, span and layout fields
 * and bind their own view holder. The layout can be stored in any of three fields per mode, and
 * getLayoutRes picks the first one that is non-zero.
 */
package app.dashboard.widget

import android.view.View
import app.ui.adapter2.BaseRecyclerAdapter

abstract class DashboardWidget {
    open val viewType: Int = 0
    open val widgetId: Int = 0
    open val spanCount: Int = 1
    /**
     * Mutable, so a widget can change its span after creation; spanSize() returns the current
     * value.
     */
    open var spanSize: Int = 1
    open val maxItems: Int = 0

    open var singleLayout: Int = 0
    open var multipleLayout: Int = 0
    open var singleLayoutId: Int = 0
    open var multipleLayoutId: Int = 0
    open var singleLayoutRes: Int = 0
    open var multipleLayoutRes: Int = 0

    open var clickListener: View.OnClickListener = View.OnClickListener { }

    open fun spanSize(): Int = spanSize

    open fun bindViewHolder(holder: BaseRecyclerAdapter<DashboardWidget>.ViewHolder, position: Int) {}

    /**
     * bind only delegates to bindViewHolder, so subclasses override bindViewHolder.
     */
    open fun bind(holder: BaseRecyclerAdapter<DashboardWidget>.ViewHolder, position: Int) = bindViewHolder(holder, position)

    fun getClickTarget(): View.OnClickListener = clickListener

    /**
     * single defaults to false, selecting the multiple layouts. With multipleLayout 0,
     * multipleLayoutId 0 and multipleLayoutRes R, R is returned; if all three are 0, the result is
     * 0.
     */
    fun getLayoutRes(single: Boolean = false): Int =
        if (single) listOf(singleLayout, singleLayoutId, singleLayoutRes).firstOrNull { it != 0 } ?: 0
        else listOf(multipleLayout, multipleLayoutId, multipleLayoutRes).firstOrNull { it != 0 } ?: 0
}
