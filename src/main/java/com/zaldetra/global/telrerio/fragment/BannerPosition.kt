/*
 * Where a banner is placed: at the bottom or at the top.
 */
package com.zaldetra.global.telrerio.fragment

enum class BannerPosition {
    BOTTOM,
    TOP
}
