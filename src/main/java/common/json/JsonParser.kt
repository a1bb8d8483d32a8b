/*
 * One lazily built Gson, shared by every caller of getInstance.
 */
package common.json

import com.google.gson.Gson

object JsonParser {
    private val gson: Gson by lazy { Gson() }

    @JvmStatic
    fun getInstance(): Gson = gson
}
