package com.zaldetra.global.telrerio.activity

import android.view.ContextThemeWrapper
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The passcode field and its next button, side by side in one layout as a screen holds them. */
@RunWith(AppTestRunner::class)
class PasscodeTextWatcherNextButtonTest {

    @Test
    fun typingAPasscodeEnablesTheNextButtonBesideTheField() {
        // A style the stand-in's style data does not name gets no font; here it takes the bundled one, as the base style does.
        FcaApplication.graphicEntity!!.data.fonts[null] = "font/regular"
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val field = LocalizedEditText(context, Robolectric.buildAttributeSet().build())
        val next = LocalizedButton(context).apply { id = R.id.button_passcode_next; isEnabled = false }
        LinearLayout(context).apply { addView(field); addView(next) }
        field.addTextChangedListener(PasscodeTextWatcher(field))

        field.setText("1234")
        assertTrue(next.isEnabled)

        field.setText("")
        assertFalse(next.isEnabled)
        assertEquals(ContextCompat.getColor(context, R.color.grey_b4), next.backgroundTintList?.defaultColor)
    }
}
