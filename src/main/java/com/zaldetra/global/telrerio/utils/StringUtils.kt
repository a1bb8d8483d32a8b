/*
 * Text helpers that look up localized strings in the app-wide StringEntity map, falling back to
 * the key itself. Other helpers load that map from a JSON file in the app's files directory and
 * mask phone numbers and email addresses for display.
 */
package com.zaldetra.global.telrerio.utils

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.util.Base64
import app.util.formatPositional
import com.google.gson.Gson
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.string.StringEntity
import java.io.File
import kotlin.random.Random

object StringUtils {

    private val STRINGS_FILE = StringEntity::class.java.simpleName + ".json"

    fun getStringfromJson(key: String, vararg args: Any?): String =
        (FcaApplication.stringEntity?.strings?.get(key) ?: key).formatPositional(*args)

    /**
     * Tries "section.key", then the bare key, then returns the key itself; ("home", "title")
     * checks "home.title", then "title".
     */
    fun getStringfromJson(sectionId: String, key: String, vararg args: Any?): String =
        (FcaApplication.stringEntity?.strings?.get("$sectionId.$key")
            ?: FcaApplication.stringEntity?.strings?.get(key) ?: key).formatPositional(*args)

    fun encodeBase64(value: String?): String? =
        value?.let { Base64.encodeToString(it.toByteArray(Charsets.UTF_8), Base64.NO_WRAP) }

    fun removeSpace(value: String): String = value.replace(" ", "")

    fun getStringFromFile(context: Context, fileName: String): String =
        File(context.filesDir, fileName).readText()

    inline fun <reified T> readJsonFromFile(context: Context, fileName: String): T? =
        Gson().fromJson(getStringFromFile(context, fileName), T::class.java)

    fun loadStringsRes(context: Context, isLocal: Boolean): StringEntity {
        val file = File(context.filesDir, STRINGS_FILE)
        // Local mode or a missing file gives an empty StringEntity. Gson's null result for empty
        // text falls back the same way.
        if (isLocal || !file.exists()) return StringEntity()
        return Gson().fromJson(file.readText(), StringEntity::class.java) ?: StringEntity()
    }

    fun loadStringsRemote(context: Context, version: Long): StringEntity =
        loadStringsRes(context, false).copy(version = version)

    fun getVehicleName(name: String): String = name

    /**
     * Replaces every digit except in the last four characters: "1234567" gives "***4567". Four or
     * fewer characters come back unmasked, and null becomes "".
     */
    fun obfuscatePhone(phone: String?): String =
        phone.orEmpty().let { it.take(it.length - minOf(it.length, 4)).replace(Regex("\\d"), "*") + it.takeLast(4) }

    fun obfuscateEmail(email: String?): String {
        val value = email.orEmpty()
        val at = value.indexOf('@')
        if (at <= 1) return value
        return value.first() + "*".repeat(at - 1) + value.substring(at)
    }

    fun legacyHtml(html: String): Spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)

    /**
     * Each character is an independent digit from 0 to 9; zero or negative length gives "".
     */
    fun generateRandonIntString(length: Int): String =
        (1..length).joinToString("") { Random.nextInt(10).toString() }
}
