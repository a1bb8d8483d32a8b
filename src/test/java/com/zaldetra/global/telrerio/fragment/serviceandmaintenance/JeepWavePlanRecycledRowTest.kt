/*
 * Checks that binding a JeepWaveCustomerCareFragment plan row twice leaves only the second plan's
 * usage icons. The fragment is added capped at CREATED, so it has no view, and its PlanViewHolder
 * gets a FrameLayout built by hand with a view for each id that the holder looks up. Binding the
 * same holder again acts as a row reused for another plan.
 */
package com.zaldetra.global.telrerio.fragment.serviceandmaintenance

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.jeepwave.OptionDetail
import com.zaldetra.global.telrerio.view.LocalizedTextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.security.Security

/** A plan row reused for another plan shows that plan's oil and tire icons only. The row's views are built by hand. */
@RunWith(AppTestRunner::class)
class JeepWavePlanRecycledRowTest {

    @Test
    fun rebindingAPlanRowShowsOnlyItsOwnUsageIcons() {
        Security.addProvider(AndroidKeyStoreProvider())
        FcaApplication.graphicEntity!!.data.fonts[null] = "font/regular"
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val screen = JeepWaveCustomerCareFragment()
        activity.supportFragmentManager.beginTransaction().add(screen, null)
            .setMaxLifecycle(screen, Lifecycle.State.CREATED).commitNow()
        // The oil and tire layouts are kept so their child counts can be read after binding, since
        // the holder adds the icons to them as children.
        val oil = LinearLayout(activity).apply { id = R.id.oil_images_layout }
        val tires = LinearLayout(activity).apply { id = R.id.tires_images_layout }
        val row = FrameLayout(activity).apply {
            listOf(R.id.start_date_number, R.id.expiry_date_number, R.id.jeep_name, R.id.plan_text, R.id.learn_more_text)
                .forEach { addView(LocalizedTextView(activity).apply { id = it }) }
            addView(View(activity).apply { id = R.id.row_info_separator })
            addView(oil)
            addView(tires)
        }
        val holder = screen.PlanViewHolder(row)

        // The first plan has 4 oil changes with 1 left and 3 rotations with 3 left; the second has
        // 2 with 2 left and 2 with 0 left. Two children in each layout means one icon for each of
        // the second plan's totals, and nothing left over from the first plan's 4 and 3.
        holder.bindDetail(OptionDetail(totalOilChanges = 4.0, remainingOilChanges = 1.0, totalTireRotation = 3.0, remainingTireRotation = 3.0), 1)
        holder.bindDetail(OptionDetail(totalOilChanges = 2.0, remainingOilChanges = 2.0, totalTireRotation = 2.0, remainingTireRotation = 0.0), 1)

        assertEquals(2 to 2, oil.childCount to tires.childCount)
    }
}
