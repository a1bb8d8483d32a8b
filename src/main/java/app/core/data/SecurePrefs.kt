/*
 * Lazily builds and caches an EncryptedSharedPreferences instance, encrypted with a master key
 * obtained when the object is initialized. removeKey and encryptedPrefs both go through
 * getEncryptedPrefs, so the instance is created before any use.
 */
package app.core.data

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.zaldetra.global.telrerio.application.FcaApplication
import com.xtn.seapsdk.DSADF

object SecurePrefs {

    private var prefs: SharedPreferences? = null
    private val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

    fun getEncryptedPrefs(context: Context = FcaApplication.getInstance().applicationContext): SharedPreferences {
        // The context is only used on the first call. Later calls return the cached instance,
        // whatever context they pass.
        if (prefs == null) {
            prefs = EncryptedSharedPreferences.create(
                DSADF.dsadg("", ""), // Preference File Key
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        }
        return prefs!!
    }

    fun removeKey(key: String) {
        PrefsHelper.removeValue(getEncryptedPrefs(), key)
    }

    fun encryptedPrefs(context: Context = FcaApplication.getInstance().applicationContext): SharedPreferences =
        getEncryptedPrefs(context)
}
