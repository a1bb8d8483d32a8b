package app.vehicle.info

import android.view.LayoutInflater
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.activity.AccountProfileActivity
import com.zaldetra.global.telrerio.databinding.FragmentEmergencyContactUpdateBinding
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.security.Security

/** An emergency contact whose phone fails the phone pattern is not stored for the update. */
@RunWith(AppTestRunner::class)
class EmergencyContactInvalidPhoneTest {

    @Test
    fun invalidPhoneIsNotStored() {
        Security.addProvider(AndroidKeyStoreProvider())
        // The screen's host is a BaseActivity, which no test can create (S1): the fragment gets one that is only attached.
        val host = Robolectric.buildActivity(AccountProfileActivity::class.java).get().apply { setTheme(R.style.AppTheme) }
        val fragment = EmergencyContactFragment()
        val type = EmergencyContactFragment::class.java
        type.getDeclaredField("activity\$delegate").apply { isAccessible = true }.set(fragment, lazyOf(host))
        val binding = FragmentEmergencyContactUpdateBinding.inflate(LayoutInflater.from(host))
        type.getDeclaredField("binding").apply { isAccessible = true }.set(fragment, binding)
        binding.emergencyInputEdit.setText("Anna Rossi")
        binding.emergencyNumber.text = "12ab"

        type.getDeclaredMethod("saveContact").apply { isAccessible = true }.invoke(fragment)

        assertNull(host.updatePreferenceInput)
    }
}
