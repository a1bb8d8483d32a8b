/*
 * Vehicle health data. A HealthFather header groups a list of HealthItem entries, and
 * HealthMapping records attach labels and criticality texts to item names. HealthFather and
 * HealthItem rename the generated stringColor getter through JvmName and expose it again as
 * getStringColor.
 */
package com.zaldetra.global.telrerio.model

import java.io.Serializable
import java.util.Date

data class Health(
    val healthFather: HealthFather,
    var healthItems: MutableList<HealthItem>,
) {
    /**
     * Takes the signalOnTs of the first item, in list order, that has a non-null value; it is null
     * when the list is empty or no item has one.
     */
    val signalOnTs: String? get() = healthItems.firstOrNull { it.signalOnTs != null }?.signalOnTs
}

data class HealthFather(
    val name: String? = null,
    var subTitle: String? = null,
    @get:JvmName("stringColorValue")
    var stringColor: String? = null,
    val icon: String? = null,
    val dateTimeMilli: Date? = null,
    var isExpanded: Boolean = false,
) : Serializable {
    fun getStringColor(): String? = stringColor
}

data class HealthItem(
    val name: String? = null,
    val healthStatus: String? = null,
    val criticality: HealthCriticality? = null,
    val description: String? = null,
    val category: String? = null,
    val lastUpadateDate: Date? = null,
    @get:JvmName("stringColorValue")
    val stringColor: String? = null,
    val signalOnTs: String? = null,
) : Serializable {
    /**
     * fatherName and criticalityType are read-only aliases of category and healthStatus.
     */
    val fatherName: String? get() = category

    val criticalityType: String? get() = healthStatus

    fun getStringColor(): String? = stringColor
}

data class HealthCriticality(
    val positive: String? = null,
    val error: String? = null,
) : Serializable

data class HealthMapping(
    val category: String? = null,
    val category_label: String? = null,
    val info_list: List<HealthMappingItem> = emptyList(),
)

data class HealthMappingItem(
    val name: String = "",
    val item_label: String? = null,
    val description_label: String? = null,
    val criticality: HealthCriticality = HealthCriticality(),
)

class VehicleHealthReportResponse
