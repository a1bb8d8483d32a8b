package app.core.data

import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import java.security.Security

@RunWith(AppTestRunner::class)
class SecurePrefsTest {

    /** After a restart nothing has opened the encrypted prefs yet; logout's removeKey must still drop the value. */
    @Test
    fun removeKeyDropsTheValueBeforeThePrefsAreOpened() {
        Security.addProvider(AndroidKeyStoreProvider())
        SecurePrefs.getEncryptedPrefs().edit().putString("session", "token-1").commit()
        SecurePrefs::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(null, null)
        SecurePrefs.removeKey("session")
        assertFalse(SecurePrefs.getEncryptedPrefs().contains("session"))
    }
}
