/*
 * Puts a Failed request state into ApiCache under the current vehicle's key before
 * ServiceSchedulerViewModel is created, then checks that its dealer state settles on Unavailable.
 */
package app.recall.viewmodel

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.core.data.ApiCache
import app.core.data.CacheKeys
import app.network.api.CNowModels
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.awaitMainLooper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class ServiceSchedulerDealerStateTest {

    @Test
    fun aFailedRequestLeavesTheDealerStateToTheDealer() {
        // The stand-in's name for the hidden key that the view model's init block reads
        val key = CacheKeys.identityKey("ServiceSchedulerViewModel.kt#<init>", FcaApplication.settings.vehicle.vin)
        ApiCache.getInstance().update(key, CNowModels.CNowRequestState.Failed())
        // observeForever makes dealerStateLive active so it emits without a lifecycle owner.
        val state = ServiceSchedulerViewModel(SavedStateHandle()).dealerStateLive.apply { observeForever {} }
        awaitMainLooper { state.value }
        // The first non-null value need not be the last; idling the main looper runs every task
        // still posted before the state is compared.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ServiceSchedulerViewModel.DealerState.Unavailable, state.value)
    }
}
