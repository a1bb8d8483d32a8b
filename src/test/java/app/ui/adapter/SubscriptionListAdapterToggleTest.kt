/*
 * Submits three subscriptions to SubscriptionListAdapter, taps the view-more text of a button
 * holder bound at position 2 and then at position 3, and checks the list and item count after each
 * change.
 */
package app.ui.adapter

import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.model.subscriptions.SubscriptionListViewItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** A tap on the button row of a list of three subscriptions shows them all, a second tap shows two again. */
@RunWith(AppTestRunner::class)
class SubscriptionListAdapterToggleTest {

    @Test
    fun theButtonRowExpandsThenCollapsesTheList() {
        val adapter = SubscriptionListAdapter(object : SubscriptionListAdapter.SubscriptionListener {
            override fun onSubscriptionClick(subscription: String?) {}
        })
        val items = listOf("A", "B", "C").map { SubscriptionListViewItem(it, null, null, null, null, null) }
        adapter.submitList(items.toMutableList())
        // View type 1 gives the button-row holder; the themed context lets its layout resolve
        // AppTheme attributes.
        val button = adapter.onCreateViewHolder(FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)), 1)

        adapter.onBindViewHolder(button, 2)
        button.binding.root.findViewById<android.view.View>(R.id.view_more_tv).performClick()
        // submitList diffs off the main thread and commits the result on it, so the main looper is
        // run until the expanded list appears.
        awaitMainLooper { adapter.currentList.takeIf { it.size == 4 && it.last().isViewMore == true } }
        assertEquals(items, adapter.currentList.take(3))
        assertEquals(true, adapter.currentList.last().isViewMore)
        assertEquals(4, adapter.itemCount)

        adapter.onBindViewHolder(button, 3)
        button.binding.root.findViewById<android.view.View>(R.id.view_more_tv).performClick()
        awaitMainLooper { adapter.currentList.takeIf { it.size == 4 && it[2].isViewLess == true } }
        assertEquals(items, adapter.currentList.filter { it.title != null })
        assertEquals(true, adapter.currentList[2].isViewLess)
        // After collapsing, currentList still holds four entries while itemCount reports three, so
        // the adapter counts rows apart from its list size.
        assertEquals(3, adapter.itemCount)
    }
}
