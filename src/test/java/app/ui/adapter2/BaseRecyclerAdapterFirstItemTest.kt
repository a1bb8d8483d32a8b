/*
 * Gives BaseRecyclerAdapter an anonymous subclass with platform layouts, lays its RecyclerView out
 * by hand while empty and again after addItem, and checks that the one child left is the new
 * item's TextView.
 */
package app.ui.adapter2

import android.app.Application
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldetra.global.telrerio.HostTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The first item added to a list that shows its empty layout takes the empty layout's place. */
@RunWith(HostTestRunner::class)
@Config(application = Application::class)
class BaseRecyclerAdapterFirstItemTest {

    @Test
    fun theFirstItemReplacesTheEmptyLayout() {
        val context = RuntimeEnvironment.getApplication()
        val adapter = object : BaseRecyclerAdapter<String>(mutableListOf()) {
            // The two layouts differ, so the empty row and an item row can be told apart;
            // simple_list_item_1 has a TextView at its root.
            override var emptyLayoutRes = android.R.layout.simple_list_item_2
            override val itemLayoutRes = android.R.layout.simple_list_item_1
            override fun onBindItem(holder: ItemViewHolder, position: Int) {
                (holder.itemView as TextView).text = items[position]
            }
            override fun onBindEmpty(holder: ItemViewHolder, position: Int) {}
            override fun onItemClick(holder: ItemViewHolder, view: View, position: Int) {}
        }
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        list.adapter = adapter
        // With no window, the RecyclerView makes no children until it is measured and laid out
        // explicitly, here at a fixed 480 by 800.
        val layout = {
            list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 800)
        }
        layout()

        adapter.addItem("first")
        layout()

        // A count of one rules out the empty row staying beside the item.
        assertEquals(1, list.childCount)
        assertEquals("first", (list.getChildAt(0) as TextView).text.toString())
    }
}
