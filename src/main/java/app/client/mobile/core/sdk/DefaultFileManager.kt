/*
 * Resolves an sdk folder inside the app's private files directory; initialize creates it,
 * including any missing parents.
 */
package app.client.mobile.core.sdk

import android.content.Context
import java.io.File

class DefaultFileManager(private val context: Context) : FileManager {
    val rootDir: File
        get() = File(context.filesDir, ROOT_DIR)

    override fun initialize() {
        rootDir.mkdirs()
    }

    companion object {
        private const val ROOT_DIR = "sdk"
    }
}
