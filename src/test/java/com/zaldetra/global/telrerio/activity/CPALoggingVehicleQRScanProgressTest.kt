package com.zaldetra.global.telrerio.activity

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle.ScanVinFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.security.Security

/** While the QR log-in loads on the scan screen, the scan screen shows its progress, and hides it when loading stops. */
@RunWith(AppTestRunner::class)
class CPALoggingVehicleQRScanProgressTest {

    @Test
    fun scanScreenShowsItsProgressWhileLoading() {
        Security.addProvider(AndroidKeyStoreProvider())
        // The screen is a BaseActivity, which no test can create (S1): it takes the fragments of a plain activity,
        // whose navigation host shows the scan screen.
        val plain = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val navHost = Fragment()
        val scan = ScanVinFragment()
        plain.supportFragmentManager.beginTransaction().add(navHost, null).setPrimaryNavigationFragment(navHost).commitNow()
        navHost.childFragmentManager.beginTransaction().add(scan, null).commitNow()
        val activity = Robolectric.buildActivity(CPALoggingVehicleQRActivity::class.java).get().apply { setTheme(R.style.AppTheme) }
        val fragments = FragmentActivity::class.java.getDeclaredField("mFragments").apply { isAccessible = true }
        fragments.set(activity, fragments.get(plain))
        CPALoggingVehicleQRActivity::class.java.getDeclaredField("progressView").apply { isAccessible = true }.set(activity, View(activity))
        activity.setContentView(FrameLayout(activity).apply { id = R.id.root_container })
        val progress = (scan.requireView() as ViewGroup).getChildAt(0)

        activity.startPrimaryLoader()
        assertEquals(View.VISIBLE, progress.visibility)
        activity.stopPrimaryLoader()
        assertEquals(View.GONE, progress.visibility)
    }
}
