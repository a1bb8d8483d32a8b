/*
 * Binds one hand-built row to a switch setting, rebinds it to a contact row and then to a delete
 * row, and taps the row container after each rebind; the switch setting's checked flag has to stay
 * false, so the tap acts on the new row only.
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

/** A switch row reused for a contact row or a delete row, then tapped. The row's views are built by hand: the layout's fonts have hidden names. */
@RunWith(AppTestRunner::class)
class NotificationSettingsAdapterRowClickTest {

    @Test
    fun tappingAReusedContactOrDeleteRowLeavesTheEarlierSettingAsItWas() {
        // The first setting is a plain switch row, the second carries a contact model and an edit
        // listener, the third a button listener.
        val settings = listOf(
            NotificationSetting("alerts", "Alerts", null, false),
            NotificationSetting("contact", null, null, false, editProfileListener = View.OnClickListener {},
                notificationContactModel = NotificationContact.Get.Model(name = "Ann")),
            NotificationSetting("delete", null, null, false, buttonListener = View.OnClickListener {})
        )
        val adapter = NotificationSettingsAdapter(settings, showName = true, editable = false)
        val context = RuntimeEnvironment.getApplication()
        val row = FrameLayout(context).apply {
            listOf(R.id.title_setting, R.id.subtitle_setting, R.id.user_name_settings, R.id.user_email_settings, R.id.user_primary_title_settings)
                .forEach { addView(LocalizedTextView(context).also { view -> view.id = it }) }
            listOf(R.id.profile_settings, R.id.item_container).forEach { addView(ConstraintLayout(context).also { view -> view.id = it }) }
            addView(SwitchCompat(context).also { it.id = R.id.switch_setting })
            addView(LocalizedButton(context).also { it.id = R.id.button_setting_delete })
            addView(ImageView(context).also { it.id = R.id.edit_button })
        }
        val holder = adapter.NotificationViewHolder(row)

        // Each pass binds position 0 before the reused one, so the row always holds the switch
        // row's state just before it is rebound.
        for (reused in listOf(1, 2)) {
            adapter.onBindViewHolder(holder, 0)
            adapter.onBindViewHolder(holder, reused)
            // performClick runs the container's click listener at once, so the flag can be read
            // right after.
            row.findViewById<View>(R.id.item_container).performClick()
            // The reused setting's key is the failure message, naming the row whose tap changed
            // settings[0].
            assertEquals(settings[reused].key, false, settings[0].checked)
        }
    }
}
