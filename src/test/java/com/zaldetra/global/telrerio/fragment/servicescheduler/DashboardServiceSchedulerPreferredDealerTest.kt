package com.zaldetra.global.telrerio.fragment.servicescheduler

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import app.base.BaseFragment
import app.data.repository.ApiResult
import app.ui.base.BaseActivity
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.activity.ServiceSchedulerActivity
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.security.Security

/** A preferred dealer with a scheduling ID, for a vehicle of the V1 case: the card's button opens the service scheduler. */
@RunWith(AppTestRunner::class)
class DashboardServiceSchedulerPreferredDealerTest {

    @Test
    fun preferredDealerWithASchedulingIdOpensTheScheduler() {
        Security.addProvider(AndroidKeyStoreProvider())
        FcaApplication.graphicEntity!!.data.fonts[null] = "font/regular"
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }
        val card = DashboardServiceSchedulerFragment()
        // The card tracks the click through its BaseActivity, which no test can create (S1): it gets one that is only attached.
        BaseFragment::class.java.getDeclaredField("hostActivity\$delegate").apply { isAccessible = true }
            .set(card, lazyOf(Robolectric.buildActivity(BaseActivity::class.java).get()))
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, card).commitNow()

        val dealer = GetMyDealerResponse(dealerId = "D1", name = "Dealer", preferred = true, ossDealerId = "OSS1")
        (card.viewModel.dealerState as MutableLiveData).value = ApiResult.Success(dealer)
        card.requireView().findViewById<View>(R.id.service_maintenance_button).performClick()

        assertEquals(ServiceSchedulerActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }
}
