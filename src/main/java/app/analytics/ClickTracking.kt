package app.analytics

import app.ui.base.BaseActivity
import com.zaldetra.global.telrerio.utils.TrackedClickType

/**
 * Tracks a click of [trackedClickType] from this activity; [label] names the clicked element and the
 * optional categories refine it (partner name, url type).
 */
fun BaseActivity.trackClickEvent(
    trackedClickType: TrackedClickType,
    label: String = "",
    category2: String? = null,
    category3: String? = null,
) = trackClick(
    type = trackedClickType,
    name = label,
    value = category2,
    additionalData = category3?.let { mapOf("category3" to it) },
)

/**
 * Tracks a click of [trackedClickType] performing [action] on the element named [label].
 */
fun BaseActivity.trackClickEvent(
    trackedClickType: TrackedClickType,
    action: String,
    label: String,
) = trackClick(
    type = trackedClickType,
    name = label,
    value = action,
)
