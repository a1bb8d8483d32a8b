/*
 * Decrypts and encrypts small JSON payloads kept as bundled assets or under the app's files
 * directory, each stored as an IV followed by ciphertext. URL cache entries turn a token hash, the
 * URL path and one optional query parameter into an MD5-hex file name. Reads try the writable
 * stub/tmp copy first and fall back to the bundled asset. SharedPreferences helpers keep
 * per-identity nicknames and a Gson-serialized UnitPreference. A config read once from an
 * encrypted asset backs getCachedList through configHolder.
 */
package app.security.crypto

import android.content.Context
import android.net.Uri
import app.core.data.DebugLog
import app.util.getPreferences
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.UnitPreference
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.apache.commons.codec.binary.Hex
import org.apache.commons.codec.digest.DigestUtils

/**
 * Centralised stub/SharedPreferences storage layer.
 */

@JvmField
val configHolder: Lazy<java.util.ArrayList<String>> = lazy(::loadConfig)

// ---------------------------------------------------------------------------
// Encrypted stub / asset access
// ---------------------------------------------------------------------------

@Throws(IOException::class)
fun readEncryptedAsset(context: Context, assetPath: String): String =
    decryptStream(context.assets.open(assetPath))

/**
 * A missing file makes FileInputStream throw FileNotFoundException, an IOException, which
 * readCachedUrl catches to fall back to the asset.
 */
@Throws(IOException::class)
fun readEncryptedFile(context: Context, relativePath: String): String =
    decryptStream(FileInputStream(File(context.filesDir, relativePath)))

// The first 16 bytes of the stream hold the IV, the rest is the ciphertext.
@Throws(IOException::class)
fun decryptStream(inputStream: InputStream): String {
    // use closes the stream even when decryption throws.
    inputStream.use { stream ->
        val buf = ByteArray(stream.available())
        // If the stream is already at its end, a value from DSADF.dsadg is returned instead of
        // decrypting.
        if (stream.read(buf) == -1) return DSADF.dsadg("", "")
        val cipher = Cipher.getInstance(DSADF.dsadg("", ""))
        // Bytes 0..15 are the IV, so the buffer must hold at least 16 bytes or sliceArray throws.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(DSADF.dsadg("", "").toByteArray(), DSADF.dsadg("", "")), IvParameterSpec(buf.sliceArray(0..15)))
        // For a 48-byte buffer, bytes 16 to 47 (32 bytes) are decrypted and decoded with the
        // platform charset.
        return String(cipher.doFinal(buf.sliceArray(16 until buf.size)))
    }
}

// Writes the generated IV ahead of the ciphertext.
@Throws(IOException::class)
fun writeEncryptedFile(context: Context, relativePath: String, content: ByteArray) {
    val file = File(context.filesDir, relativePath)
    // Creates missing parent directories, such as stub/tmp, on the first write.
    file.parentFile?.takeIf { !it.exists() }?.mkdirs()
    if (!file.exists()) file.createNewFile()
    val cipher = Cipher.getInstance(DSADF.dsadg("", ""))
    // No IV is passed, so the cipher supplies its own, and it must be stored for decryptStream to
    // use.
    cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(DSADF.dsadg("", "").toByteArray(), DSADF.dsadg("", "")))
    // FileOutputStream truncates any earlier content, so each write replaces the whole entry.
    FileOutputStream(file).use { out ->
        out.write(cipher.iv)
        out.write(cipher.doFinal(content))
    }
}

// ---------------------------------------------------------------------------
// Cache helpers
// ---------------------------------------------------------------------------

@Throws(IOException::class)
fun readCachedUrl(context: Context, tokenMd5: String, urlPath: String): String {
    val uri = Uri.parse(urlPath)
    // The last character of the path is dropped and slashes become underscores: "/api/user/"
    // becomes tokenMd5 + "_api_user". A null path throws.
    val base = uri.path!!.substring(0, uri.path!!.length - 1).replace('/', '_').let { tokenMd5 + it }
    // When the query parameter is present, it is appended after an underscore, as in
    // "…_api_user_5".
    val withQuery = uri.getQueryParameter(DSADF.dsadg("", ""))?.let { "${base}_$it" } ?: base
    return try {
        // The runtime copy in stub/tmp takes priority over the bundled asset.
        readEncryptedFile(context, "stub/tmp/${md5Hex("$withQuery.json")}")
    } catch (_: IOException) {
        // An IOException from this fallback propagates to the caller.
        readEncryptedAsset(context, "stub/${md5Hex("$withQuery.json")}")
    }
}

@Throws(IOException::class)
fun writeCachedUrl(context: Context, tokenMd5: String, urlPath: String, content: ByteArray) {
    val uri = Uri.parse(urlPath)
    // The key is derived exactly as in readCachedUrl, so a write lands where the next read looks
    // first.
    val base = uri.path!!.substring(0, uri.path!!.length - 1).replace('/', '_').let { tokenMd5 + it }
    val withQuery = uri.getQueryParameter(DSADF.dsadg("", ""))?.let { "${base}_$it" } ?: base
    // Writes only go to stub/tmp, never to assets.
    writeEncryptedFile(context, "stub/tmp/${md5Hex("$withQuery.json")}", content)
}

// ---------------------------------------------------------------------------
// md5 stub file helper
// ---------------------------------------------------------------------------

fun readStub(context: Context, name: String): String =
    readEncryptedAsset(context, "stub/${md5Hex("$name.json")}")

// ---------------------------------------------------------------------------
// md5 hex conversion
// ---------------------------------------------------------------------------

fun md5Hex(input: String): String {
    // DigestUtils hashes the UTF-8 bytes, and encodeHex gives 32 lowercase hex characters.
    val chars = Hex.encodeHex(DigestUtils.md5(input))
    return String(chars)
}

// ---------------------------------------------------------------------------
// SharedPreferences wrappers
// ---------------------------------------------------------------------------

fun getNickname(context: Context, identity: String): String =
    context.getPreferences().getString("NICKNAME_" + identity, DSADF.dsadg("", ""))!!

fun setNickname(context: Context, identity: String, name: String) {
    // apply() commits asynchronously.
    context.getPreferences().edit().putString("NICKNAME_" + identity, name).apply()
}

fun getUnitPreference(context: Context): UnitPreference {
    val json = context.getPreferences().getString(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
    // A missing or blank stored value is replaced by a default JSON string before parsing.
    return Gson().fromJson(if (json.isNullOrBlank()) DSADF.dsadg("", "") else json, UnitPreference::class.java)
}

fun setUnitPreference(context: Context, pref: UnitPreference) {
    context.getPreferences().edit().putString(DSADF.dsadg("", ""), Gson().toJson(pref)).apply()
}

// ---------------------------------------------------------------------------
// Cached list
// ---------------------------------------------------------------------------

fun getCachedList(): java.util.ArrayList<String> = configHolder.value

/**
 * Only FileNotFoundException falls back to an empty StubConfig, while other IO or parse errors
 * propagate, and configHolder calls this at most once.
 */
fun loadConfig(): StubConfig = try {
    val json = readEncryptedAsset(
        context = FcaApplication.getInstance(),
        assetPath = "stub/${md5Hex(DSADF.dsadg("", ""))}"
    )
    Gson().fromJson(json, StubConfig::class.java)
} catch (_: FileNotFoundException) {
    DebugLog.log(DSADF.dsadg("", ""))
    StubConfig()
}
