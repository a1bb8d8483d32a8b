/*
 * Rows of a grouped health list as a closed set: a group row with a HealthFather and a count, or a
 * child row with one HealthItem.
 */
package app.vehicle.viewmodel

import com.zaldetra.global.telrerio.model.HealthFather
import com.zaldetra.global.telrerio.model.HealthItem

sealed class HealthListItem {
    data class GroupItem(val group: HealthFather, val count: Int) : HealthListItem()

    data class ChildItem(val child: HealthItem) : HealthListItem() {
        val healthItem: HealthItem get() = child
    }
}
