/*
 * Suspends one second, then resets the five banner state values to null.
 */
package app.banner

import kotlinx.coroutines.delay

suspend fun delayedResetTask() {
    delay(1000L)
    bannerTitle = null
    bannerSubtitle = null
    bannerType = null
    bannerKind = null
    bannerPosition = null
}
