/*
 * Shows dashboard widgets as cards in the given RecyclerView. Each widget picks its own layout
 * resource, which also serves as the view type, and binds itself to the holder. The adapter
 * inflates that layout, sizes the card from the RecyclerView's inner width and the item count, and
 * forwards card clicks to the widget's click target.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import app.core.data.DebugLog
import app.core.data.GraphicStyleHelper
import app.dashboard.widget.DashboardWidget
import app.ui.adapter2.BaseRecyclerAdapter
import app.ui.listener.ItemClickListener
import com.xtn.seapsdk.DSADF

class ResultCardAdapter(private val recyclerView: RecyclerView, items: List<DashboardWidget>)
    : BaseRecyclerAdapter<DashboardWidget>(items) {

    private var leftOffset = 0
    private var rightOffset = 0

    public override fun onBindEmpty(view: ItemViewHolder, position: Int) {
        // Do Nothing
    }

    /**
     * An exception from looking up the item or running its click target is logged and its stack
     * trace printed, not thrown to the caller.
     */
    override fun onItemClick(view: ItemViewHolder, curr: View, position: Int) {
        try {
            val clickedItem = items[position]
            val listener = ItemClickListener(clickedItem.getClickTarget())
            listener.onClick(curr)
        } catch (e: Exception) {
            DebugLog.log(DSADF.dsadg("", ""))
            e.printStackTrace()
        }

    }

    override var emptyLayoutRes: Int
        get() = leftOffset
        set(value) { leftOffset = value }

    override val itemLayoutRes: Int
        get() = rightOffset

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type is inflated as a layout resource, so getItemViewType must return a layout
        // ID. The width is read from measuredWidth, so the RecyclerView must already be measured.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        view.layoutParams.width = widthContentToLayoutWidth(recyclerView.measuredWidth - (recyclerView.paddingEnd + recyclerView.paddingStart))
        return ItemViewHolder(view)
    }

    override fun onBindItem(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        item.bind(holder, position)
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // With exactly one item, the widget is asked for its single-card layout.
        return if (itemCount == 1) {
            item.getLayoutRes(true)
        } else {
            item.getLayoutRes()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * @param width full content length (in pixel)
     * We have a width percent for every cardview
     * depending on the number of cards.
     */
    private fun widthContentToLayoutWidth(width: Int): Int = when (itemCount) {
        // Example: with an inner width of 1080 px, one card gets 1080 minus 9 dp rounded up to
        // pixels, two cards each get 540 minus that, and three or more get 1080 * 42 / 100 = 453
        // px.
        1 -> width - GraphicStyleHelper.dpToPxCeil(9)
        2 -> (width / itemCount) - GraphicStyleHelper.dpToPxCeil(9)
        else -> (width * 42) / 100
    }

    private inline fun <T : View> T.whenMeasured(crossinline action: (measuredWidthSuggestion: Int) -> Unit) {
        // A zero width means no layout has happened yet, so the action waits for the next global
        // layout. The listener removes itself first so it runs only once.
        if (this.width == 0) {
            //Call action at the next performLayout
            this.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                @SuppressLint("NewApi")
                override fun onGlobalLayout() {
                    this@whenMeasured.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    action(this@whenMeasured.width)
                }
            })
        } else {
            action(this.width)
        }
    }
}
