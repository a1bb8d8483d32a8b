/*
 * Marks the flag as set by storing the current time in the app's preferences, and reads that value
 * back as the duration. A stored value of 0 counts as disabled. setVisible removes preference
 * entries, including one for each cached-list item, then deletes the files in a folder under
 * filesDir.
 */
package app.demo.bridge

import android.content.Context
import app.security.crypto.getCachedList
import app.util.getPreferences
import com.zaldetra.global.telrerio.application.FcaApplication
import com.xtn.seapsdk.DSADF
import java.io.File

internal data class AppDemoHandlerImpl(val ctx: Context = FcaApplication.getInstance().applicationContext) : FlagSetting {

    override fun isEnabled(): Boolean {
        return getDuration() != 0L
    }

    override fun getDuration(): Long {
        return ctx.getPreferences().getLong(DSADF.dsadg("", ""), 0)
    }

    override fun setEnabled(wait: Boolean) {
        ctx.getPreferences().edit().run {
            putLong(DSADF.dsadg("", ""), System.currentTimeMillis())
            // With commit() the caller blocks until the edit is written. With apply() the edit is
            // written in the background.
            if (wait) commit() else apply()
        }
    }

    override fun setVisible(wait: Boolean) {
        ctx.getPreferences().edit().run {
            remove(DSADF.dsadg("", ""))
            remove(DSADF.dsadg("", ""))

            getCachedList().forEach {
                remove("NICKNAME_$it")
            }

            if (wait) commit() else apply()
        }
        // If listFiles() returns null, nothing is deleted.
        File(ctx.filesDir, DSADF.dsadg("", "")).listFiles()?.forEach { it.delete() }
    }
}
