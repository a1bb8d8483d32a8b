package com.zaldetra.global.telrerio.fragment.digitalglovebox

import android.view.View.MeasureSpec
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.model.digitalglovebox.BPSystem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.security.Security

/**
 * A chosen system's row scrolled away and back. The fragment is attached without a view (its screen needs navigation);
 * the list is one row high, so each scroll shows one row and rows come back from the pool bound to other systems.
 */
@RunWith(AppTestRunner::class)
class BPSelectSystemRecycledRowTest {

    @Test
    fun scrollingAwayAndBackKeepsTheChosenSystem() {
        Security.addProvider(AndroidKeyStoreProvider())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = BPSelectSystemFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, null)
            .setMaxLifecycle(fragment, Lifecycle.State.CREATED).commitNow()
        val systems = (0..5).map { BPSystem("code$it", "System $it") }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        fragment.recyclerView = list
        fragment.adapter = fragment.SystemsAdapter().also { it.submitList(systems); list.adapter = it }
        fun show(position: Int) {
            list.scrollToPosition(position)
            list.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY))
            list.layout(0, 0, 400, 1)
        }

        show(1)
        (list.findViewHolderForAdapterPosition(1) as BPSelectSystemFragment.SystemViewHolder).radioButton.performClick()
        listOf(1, 2, 3, 4, 5, 0, 1, 2, 3, 4, 0, 1).forEach(::show)

        assertEquals(systems[1], fragment.selectedSystemData.value)
    }
}
