/*
 * Checks that a VIN stored through the application's repository reaches a TextView of the call-now
 * assistance layout through the binding's NotificationViewModel. The test inserts the vehicle,
 * inflates the binding under a lifecycle owner that is already RESUMED, and then runs the main
 * looper and the pending bindings until the VIN text appears or 100 rounds have passed.
 */
package com.zaldetra.global.telrerio

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import android.view.LayoutInflater
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.SavedStateHandle
import app.vehicle.viewmodel.NotificationViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.databinding.FragmentCallNowAssistanceBinding
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class CallNowAssistanceBindingTest {

    @Test
    fun storedVehicleVinShowsThroughTheViewModelLiveData() {
        FcaApplication.repository.vehicleDao.insertOrUpdate(listOf(Vehicle(vin = "ZFA31200000123456", userId = "u1")))
        // A RESUMED owner makes the binding's LiveData observers active at once, so values posted
        // to them reach the views without a real activity.
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        val binding = FragmentCallNowAssistanceBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()))
        binding.lifecycleOwner = owner
        binding.viewModel = NotificationViewModel(SavedStateHandle())

        // Only the root's direct TextView children are read, so a VIN shown in a nested view would
        // not be found.
        val texts = { (binding.root as ViewGroup).children.filterIsInstance<TextView>().map { it.text.toString() }.toList() }
        // Each round waits 20 ms, runs the posted main-looper tasks and applies the bindings, for
        // about two seconds in all. Once the VIN shows, the remaining rounds do nothing.
        repeat(100) {
            if ("ZFA31200000123456" !in texts()) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
                binding.executePendingBindings()
            }
        }
        // The message lists the texts that were seen, so a failure shows what the views held.
        assertTrue(texts().toString(), "ZFA31200000123456" in texts())
    }
}
