/*
 * Loads JSON models from files in the app's files directory, filling them from a raw resource and,
 * on the remote path, by downloading over them. loadJsonRemote returns an existing cached file
 * when it parses. Otherwise it writes the bundled resource, downloads into the same file and
 * parses it, and on any failure it deletes the file and falls back to loadJsonLocal.
 * deleteJsonRemote removes a cached file and records in the shared deleted flag whether a file was
 * there, which isDeleted reads back.
 */
package app.core.data

import android.content.Context
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStreamReader

/**
 * Only setDeleted writes this flag. It is true when the last deleteJsonRemote call found and
 * deleted a file, and false when no file existed.
 */
@JvmField
internal var deleted = false

@Throws(FileNotFoundException::class)
internal fun <T> loadJsonLocal(context: Context, clazz: Class<T>, fileName: String, resId: Int, overwrite: Boolean = false): T{
    val localFile = File(context.filesDir, fileName)
    // The resource is copied only when no cached copy exists, unless overwrite is set, in which
    // case any downloaded content is replaced.
    if(!localFile.exists() || overwrite) {
        copyRawResourceToFile(context, resId, localFile)
        DebugLog.log(("loadCMSJsonRes: FILE ${ fileName } LOADED FROM LOCAL"))
    }

    val reader = InputStreamReader(FileInputStream(localFile))
    val model = Gson().fromJson(reader, clazz)
    reader.close()
    return model
}

internal fun <T> loadJsonRemote(context: Context, clazz: Class<T>, fileName: String, resId: Int, remoteFolder: String): T {
    var model: T? = null
    val localFile = File(context.filesDir, fileName)
    // A cached file that parses is returned at once, with no download.
    if(localFile.exists()) {
        DebugLog.log(("loadCMSJsonRemote: FILE ${fileName} ALREADY EXIST"))
        val reader = InputStreamReader(FileInputStream(localFile))
        try {
            model = Gson().fromJson(reader, clazz)
            reader.close()
            return model as T
        } catch (e: Exception) {
            // A file that fails to parse is deleted and filled again from the resource. The result
            // of loadJsonLocal is not used, so execution continues to the copy and download steps
            // below.
            localFile.delete()
            loadJsonLocal(context, clazz, fileName, resId)
        } finally {
            try {
                reader.close()
            } catch (ex: Exception) {
                DebugLog.logError(ex)
            }
        }
    }

    copyRawResourceToFile(context, resId, localFile)

    // The reader is opened on the resource copy before downloadFile writes into the same file.
    var reader = InputStreamReader(FileInputStream(localFile))

    try {
        downloadFile("https://content.example/content/dam/assets/emea/$remoteFolder/$fileName", localFile)
        DebugLog.log("loadCMSJsonRemote: FILE ${fileName} LOADED FROM CMS")
        model = Gson().fromJson(reader, clazz)
    } catch (e: Exception) {
        // Any download or parse failure deletes the file and reloads the model from the bundled
        // resource.
        localFile.delete()
        model = loadJsonLocal(context, clazz, fileName, resId)
    } finally {
        try {
            reader?.close()
        } catch (ex: Exception) {
            DebugLog.logError(ex)
        }
    }
    return model as T
}

internal fun deleteJsonRemote(context: Context, fileName: String) {
    val localFile = File(context.filesDir, fileName)
    if(localFile.exists()) {
        DebugLog.log(("deleteCMSJsonRemote: DELETE FILE ${fileName}"))
        localFile.delete()
        // Marks that a cached file existed and was removed.
        setDeleted(true)
    } else {
        DebugLog.log(("deleteCMSJsonRemote: FILE ${fileName} NOT EXIST"))
        setDeleted(false)
    }
}

internal fun setDeleted(value: Boolean) {
    deleted = value
}

internal fun isDeleted(): Boolean = deleted
