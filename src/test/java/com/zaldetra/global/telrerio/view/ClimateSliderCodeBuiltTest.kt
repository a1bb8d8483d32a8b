/*
 * Builds a ClimateSlider from the application context alone, gives it three values and a current
 * one, and checks the inner SeekBar's range and position.
 */
package com.zaldetra.global.telrerio.view

import android.app.Application
import android.widget.SeekBar
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.HostTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A slider made in code, from a context alone, as the layout-made one is. */
@RunWith(HostTestRunner::class)
@Config(application = Application::class)
class ClimateSliderCodeBuiltTest {

    @Test
    fun aSliderMadeInCodeTakesItsRange() {
        val slider = ClimateSlider(RuntimeEnvironment.getApplication())

        slider.setup(arrayOf(16.0, 18.0, 20.0), 18.0)

        val seekBar = slider.findViewById<SeekBar>(R.id.seek_bar)
        // Three values give steps 0 to 2, so max is the last index, 2.
        assertEquals(2, seekBar.max)
        // 18.0 sits at index 1 of the array, which becomes the progress.
        assertEquals(1, seekBar.progress)
    }
}
