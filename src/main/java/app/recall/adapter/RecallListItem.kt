/*
 * Row model for the recall list. A row is a header only when isHeader is set and isRecallItem is
 * not, so passing true for both gives a recall row. detail prefers the detail argument and falls
 * back to data.
 */
package app.recall.adapter

import com.zaldetra.global.telrerio.fragment.recall.RecallStatusAccessibility
import com.zaldetra.global.telrerio.model.RecallDetail

class RecallListItem(
    isHeader: Boolean = false,
    private val title: String? = null,
    detail: RecallDetail? = null,
    private val accessibility: RecallStatusAccessibility? = null,
    isRecallItem: Boolean = false,
    data: RecallDetail? = null,
    private val isNaftaCell: Boolean = false,
) {
    private val header: Boolean = isHeader && !isRecallItem
    private val detail: RecallDetail? = detail ?: data

    fun isHeader(): Boolean = header

    fun title(): String? = title

    fun detail(): RecallDetail? = detail

    fun accessibility(): RecallStatusAccessibility? = accessibility

    fun isNaftaCell(): Boolean = isNaftaCell
}
