package app.maintenance.intervals

import com.zaldetra.global.telrerio.model.RecallDetail

/** One recall category row: how many recalls of it are still open, and the recall shown for it. */
data class RecallCategoryItem(
    val count: Int? = null,
    val data: RecallDetail? = null
) {
    /** The recall shown (and opened) for this category. */
    val detail: RecallDetail?
        get() = data
}
