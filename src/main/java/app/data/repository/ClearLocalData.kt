package app.data.repository

import androidx.core.content.edit
import app.core.data.PrefsHelper
import app.core.data.SecurePrefs
import app.security.crypto.KeystoreCipher
import com.bumptech.glide.Glide
import com.zaldetra.global.telrerio.application.FcaApplication
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.zetetic.database.sqlcipher.SQLiteDatabase

suspend fun VehicleRepository.clearLocalData() {
    // 1) Wipe Room tables (data wipe)
    database.clearAllTables()

    // 2) Delete the old key
    KeystoreCipher.deleteKey(DSADF.dsadg("", ""))

    // 3) Get a new passphrase and apply it to the current DB (rekey)
    val newPass = KeystoreCipher.getPassphrase(initDb = true)

    database.openHelper.writableDatabase.apply {
        val sqliteDB = this as SQLiteDatabase
        sqliteDB.changePassword(String(newPass).toByteArray(Charsets.UTF_8))
    }

    // 4) Image clean
    Glide.get(FcaApplication.getInstance()).clearDiskCache()

    withContext(Dispatchers.Main) {
        Glide.get(FcaApplication.getInstance()).clearMemory()
    }
    // App preferences removal
    PrefsHelper.getDefaultPreferences().edit(commit = true) {
        remove(DSADF.dsadg("", ""))
        remove(DSADF.dsadg("", ""))
        remove(DSADF.dsadg("", ""))
        remove(DSADF.dsadg("", ""))
    }

    // Secure prefs removal
    SecurePrefs.removeKey(DSADF.dsadg("", ""))
}
