package com.zaldetra.global.telrerio.fragment.kiri

/** Pages of the Kiri PHEV screen. */
enum class KiriSection {
    LAST_EVENT,
    THIS_WEEK,
    NOT_REGISTERED;

    /** Stable item id of the page. */
    val id: Long
        get() = ordinal.toLong()
}
