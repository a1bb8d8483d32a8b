/*
 * Syncs FcaApplication.legalLoader with false, or does nothing when none is set.
 */
package com.zaldetra.global.telrerio.application

internal suspend fun syncLegalLoader() {
    FcaApplication.legalLoader?.sync(false)
}
