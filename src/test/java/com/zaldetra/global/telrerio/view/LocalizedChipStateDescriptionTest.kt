/*
 * Builds a LocalizedChip from attributes that name string arrays for its checked and unchecked
 * descriptions, and checks that its content description follows the checked state. The expected
 * text is capitalizeAndJoin applied to the same array, so the chip is compared with that helper's
 * result, not with fixed text. The extra attribute IDs in StyleableIds.ButtonStyleable are shared
 * static state, set for this test and cleared afterwards.
 */
package com.zaldetra.global.telrerio.view

import android.app.Application
import android.view.ContextThemeWrapper
import app.nav.alertdialog.StyleableIds
import app.util.capitalizeAndJoin
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.HostTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A layout chip with checked and unchecked descriptions. */
@RunWith(HostTestRunner::class)
@Config(application = Application::class)
class LocalizedChipStateDescriptionTest {

    @Test
    fun aChipDescribesEachStateWithItsOwnText() {
        // A Material Components theme, which a Chip needs in order to be built.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val ids = StyleableIds.ButtonStyleable.extraAttrs
        // The slots read as the checked and unchecked descriptions get the app's attributes of those names.
        ids[0] = R.attr.checkedDescription
        ids[1] = R.attr.uncheckedDescription
        try {
            val attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.checkedDescription, "@array/V_BS_005")
                .addAttribute(R.attr.uncheckedDescription, "@array/V_BS_006").build()
            // The chip must be checkable for isChecked to change its state.
            val chip = LocalizedChip(context, attrs).apply { isCheckable = true }
            // The chip starts unchecked, so its description comes from V_BS_006.
            assertEquals(capitalizeAndJoin(context.resources.getTextArray(R.array.V_BS_006)), chip.contentDescription?.toString())

            chip.isChecked = true
            // Once checked, the description must switch to the text built from V_BS_005.
            assertEquals(capitalizeAndJoin(context.resources.getTextArray(R.array.V_BS_005)), chip.contentDescription?.toString())
        } finally {
            // Reset in finally, so the slots do not carry over into other tests even when an
            // assertion fails.
            ids[0] = 0
            ids[1] = 0
        }
    }
}
