/*
 * fromCode matches a brand value while ignoring case, and returns null for unknown codes.
 */
package com.zaldetra.global.telrerio.data

enum class PimsBrand(val value: String) {
    FIAT("FIAT");

    companion object {
        fun fromCode(code: String): PimsBrand? = values().firstOrNull { it.value.equals(code, ignoreCase = true) }
    }
}
