/*
 * Binds one hand-built row first to a primary contact and then to a secondary one, as RecyclerView
 * does when it recycles a holder, and checks that the primary title shown for the first contact is
 * hidden again for the second.
 */
package app.ui.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.model.NotificationContact
import com.zaldetra.global.telrerio.model.NotificationSetting
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** A contact row reused for another contact. The row's views are built by hand: the layout's fonts have hidden names. */
@RunWith(AppTestRunner::class)
class NotificationSettingsAdapterPrimaryTest {

    @Test
    fun aRowReusedForASecondaryContactNoLongerShowsThePrimaryTitle() {
        val edit = View.OnClickListener {}
        // Both settings carry a contact model and an edit listener; only the first model has
        // isPrimary set, so the two rows differ in that flag alone.
        val adapter = NotificationSettingsAdapter(listOf(
            NotificationSetting("p", null, null, false, editProfileListener = edit,
                notificationContactModel = NotificationContact.Get.Model(name = "Ann", isPrimary = true)),
            NotificationSetting("s", null, null, false, editProfileListener = edit,
                notificationContactModel = NotificationContact.Get.Model(name = "Bob"))
        ), showName = true, editable = false)
        val context = RuntimeEnvironment.getApplication()
        // One view per id the row needs: five LocalizedTextViews, two ConstraintLayouts, a
        // SwitchCompat, a LocalizedButton and an ImageView, all inside a plain FrameLayout.
        val row = FrameLayout(context).apply {
            listOf(R.id.title_setting, R.id.subtitle_setting, R.id.user_name_settings, R.id.user_email_settings, R.id.user_primary_title_settings)
                .forEach { addView(LocalizedTextView(context).also { view -> view.id = it }) }
            listOf(R.id.profile_settings, R.id.item_container).forEach { addView(ConstraintLayout(context).also { view -> view.id = it }) }
            addView(SwitchCompat(context).also { it.id = R.id.switch_setting })
            addView(LocalizedButton(context).also { it.id = R.id.button_setting_delete })
            addView(ImageView(context).also { it.id = R.id.edit_button })
        }
        // NotificationViewHolder is an inner class, so it is created through the adapter instance.
        val holder = adapter.NotificationViewHolder(row)
        val primaryTitle = row.findViewById<View>(R.id.user_primary_title_settings)

        adapter.onBindViewHolder(holder, 0)
        assertEquals(View.VISIBLE, primaryTitle.visibility)
        // Rebinding the same holder means the visibility left from position 0 has to be
        // overwritten with GONE.
        adapter.onBindViewHolder(holder, 1)
        assertEquals(View.GONE, primaryTitle.visibility)
    }
}
