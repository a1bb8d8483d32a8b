/*
 * The type of each value is its name lowercased with hyphens, so TOP_NAV gives "top-nav".
 */
package com.zaldetra.global.telrerio.utils

enum class LinkType {
    CONTENT,
    CTA,
    TOP_NAV;

    val type: String
        get() = name.lowercase().replace('_', '-')
}
