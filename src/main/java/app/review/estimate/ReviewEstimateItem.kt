/*
 * Immutable row of the estimate review list: either a header or a priced, selectable service.
 */
package app.review.estimate

import com.zaldetra.global.telrerio.model.servicestatus.MpiService

data class ReviewEstimateItem(
    val title: String? = null,
    val service: MpiService? = null,
    val price: String? = null,
    val isHeader: Boolean = false,
    val isSelected: Boolean = false,
)
