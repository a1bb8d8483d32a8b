/*
 * Checks the project's data-binding mapper under the plain Application, so the app's own startup
 * code does not run. One test checks that a layout binding inflates to its generated Impl class
 * and is registered on its root view; the other checks the size of the mapper's internal layout
 * lookup and two of its entries.
 */
package com.zaldetra.global.telrerio

import android.app.Application
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.ItemShopServiceHoursBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

@RunWith(HostTestRunner::class)
@Config(application = Application::class)
class DataBinderMapperTest {

    /**
     * The activity is built but not created; its AppTheme context is all that inflation uses here.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        .apply { setTheme(R.style.AppTheme) }

    @Test
    fun bindingInflatesThroughTheProjectMapper() {
        val binding = ItemShopServiceHoursBinding.inflate(LayoutInflater.from(activity))
        assertEquals("ItemShopServiceHoursBindingImpl", binding.javaClass.simpleName)
        // getBinding returns the same instance only if the binding was attached to its root view
        // when it was inflated.
        assertSame(binding, DataBindingUtil.getBinding<ItemShopServiceHoursBinding>(binding.root))
    }

    @Test
    fun mapperNumbersEachLayoutOnce() {
        val lookup = DataBinderMapperImpl.INTERNAL_LAYOUT_ID_LOOKUP
        // The lookup holds 298 layouts, with activity_splash at 0 and activity_abstract_standard
        // at 1, so adding or removing a layout changes these expected numbers.
        assertEquals(298, lookup.size())
        assertEquals(1, lookup.get(R.layout.activity_abstract_standard))
        assertEquals(0, lookup.get(R.layout.activity_splash))
    }
}
