/*
 * Turns a vehicle health report into the ordered list of Health groups. A JSON mapping of
 * categories and items is read from a raw resource. buildHealthList matches each mapped item
 * against the report's nested entries and counts error and info items per category to pick each
 * group's color and subtitle. It then adds a further group driven by one separate report entry.
 * isLampRemoteEnabled lets one remote flag hide items named like IpcLampsItems constants, and
 * sortHealthList fixes the final order by color, by a preset category list and by item color.
 */
package app.core.data

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.VehicleHealthReport
import com.zaldetra.global.telrerio.model.Health
import com.zaldetra.global.telrerio.model.HealthFather
import com.zaldetra.global.telrerio.model.HealthItem
import com.zaldetra.global.telrerio.model.HealthMapping
import com.zaldetra.global.telrerio.utils.IpcLampsItems
import com.zaldetra.global.telrerio.utils.StringUtils
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF
import java.util.Date

/**
 * Gives the same result as formatHealthTitle.
 */
internal fun healthTitle(health: Health): String {
   return formatHealthTitle(health)
}

/**
 * Reads and parses the raw resource again on every call, nothing is cached, and the nullable
 * result forces callers to use safe calls.
 */
internal fun loadHealthMappings(): Array<HealthMapping>? =
    Gson().fromJson(
        readRawResourceAsString(
            FcaApplication.getInstance(),
            R.raw.health_mapping
        ),
        Array<HealthMapping>::class.java
    )

/**
 * A null healthData yields an empty list. isTriangleOnly drops whole categories at 46 and single
 * items at 62, and leaves the second pass from 115 unchanged.
 */
internal fun buildHealthList(
    healthData: VehicleHealthReport?,
    isTriangleOnly: Boolean = false
): List<Health> {
    val souvRedHealthList = mutableListOf<Health>()
    // Stays null unless the looked-up entry has children, and is reused at 117 so the mapping is
    // not parsed twice.
    var itemOfHKEA: Array<HealthMapping>? = null
    healthData?.let {
        // The entry whose key matches holds the child items that each mapping item is looked up
        // against by name.
        val kmTimestamp = it.healthReportCard?.items?.find {
            DSADF.dsadg("","") == it.itemKey
        }
        // Without children the mapping is never loaded and the category loop below does nothing.
        if (kmTimestamp?.items?.isNotEmpty() == true) itemOfHKEA =
            loadHealthMappings()
        itemOfHKEA?.forEach { hkea ->
            if (isTriangleOnly && hkea.category == DSADF.dsadg("","")) {
                return@forEach
            }
            // One group per mapping category, with color and subtitle left unset until 107 and
            // 108, which run only if the group gains items.
            val healthType = Health(
                HealthFather(
                    name = hkea.category_label,
                    null,
                    null,
                    null,
                    Date(it.healthReportCard!!.timestamp),
                    false
                ), mutableListOf()
            )
            // Per-category tallies: any error count wins over info when picking the group color at
            // 95.
            var errorCount = 0;
            var infoCount = 0
            hkea.info_list.forEach { healthItem ->
                if (isTriangleOnly && hkea.category == DSADF.dsadg("","") && healthItem.name != DSADF.dsadg("","")) return@forEach
                // A mapping item with no report entry of the same key gives null and is skipped by
                // the check below.
                val health = kmTimestamp?.items?.find { it.itemKey == healthItem.name }
                // An item is kept only when its value is non-null, differs from the compared text
                // ignoring case, and isLampRemoteEnabled allows its name.
                if (health?.value != null && !health.value?.equals(DSADF.dsadg("",""), ignoreCase = true)!!
                    && isLampRemoteEnabled(momentaryHealth = healthItem.name)
                ) {
                    var colorString = DSADF.dsadg("","");
                    // A value equal to the compared text takes criticality.positive, keeps the
                    // initial color and is not counted. Any other value takes criticality.error
                    // and counts as error or info by criticality.error. Example: one error-type
                    // and one info-type item give errorCount 1 and infoCount 1, so the group takes
                    // the error color and subtitle "1 " plus the localized label.
                    val criticity = if (health.value == DSADF.dsadg("","")) {
                        healthItem.criticality.positive;
                    } else {
                        if (healthItem.criticality.error == DSADF.dsadg("","")) {
                            colorString = DSADF.dsadg("","")
                            errorCount++
                        } else {
                            colorString = DSADF.dsadg("","")
                            infoCount++
                        };
                        healthItem.criticality.error;
                    }
                    healthType.healthItems.add(
                        HealthItem(
                            name = healthItem.item_label,
                            healthStatus = criticity,
                            criticality = healthItem.criticality,
                            description = healthItem.description_label,
                            category = hkea.category_label,
                            Date(it.healthReportCard!!.timestamp),
                            colorString,
                            health?.signalOnTs
                        )
                    )
                }
            }
            // Categories where no item survived are left out of the result.
            if (healthType.healthItems.isNotEmpty()) {
                val (colorLight, title) = if (errorCount > 0) Pair(
                    DSADF.dsadg("",""),
                    "$errorCount ${StringUtils.getStringfromJson(DSADF.dsadg("",""))}"
                )
                else if (infoCount > 0) Pair(
                    DSADF.dsadg("",""), "$infoCount ${
                        StringUtils.getStringfromJson(DSADF.dsadg("",""))
                    }"
                ) else Pair(
                    DSADF.dsadg("",""),
                    StringUtils.getStringfromJson(DSADF.dsadg("",""))
                )
                healthType.healthFather.stringColor = colorLight
                healthType.healthFather.subTitle = title
                souvRedHealthList.add(healthType)

            }
        }


        // Runs even when the first entry was missing, loading the mapping here if the first pass
        // did not.
        val triangle = it.healthReportCard?.items?.find { DSADF.dsadg("","") == it.itemKey }
        // Skipped when the entry is absent or its value equals the compared text.
        if (triangle != null && triangle.value != DSADF.dsadg("","")) {
            // Shadows the outer variable, so a mapping loaded here is not stored back.
            val itemOfHKEA = itemOfHKEA ?: loadHealthMappings()
            // Only the first mapping of the matching category is used.
            val hkea = itemOfHKEA?.firstOrNull {HealthMapping-> HealthMapping.category == DSADF.dsadg("","") }
            hkea?.let { healthItem ->
                val healthType = Health(
                    HealthFather(
                        name = healthItem.category_label,
                        subTitle = StringUtils.getStringfromJson(DSADF.dsadg("","")),
                        stringColor = DSADF.dsadg("",""),
                        null,
                        dateTimeMilli = Date(it.healthReportCard!!.timestamp),
                        false
                    ),
                    mutableListOf()
                )
                // The value is parsed as a double, so "1" and "1.0" both match, and non-numeric
                // text gives null and matches neither branch.
                if (triangle.value?.toDoubleOrNull() == 1.0) {
                    val item = healthItem.info_list.find { it.name == DSADF.dsadg("","") }
                    if (item != null && isLampRemoteEnabled(momentaryHealth = item.name)) {
                        healthType.healthItems.add(
                            HealthItem(
                                name = item.item_label,
                                healthStatus = item.criticality.error,
                                criticality = item.criticality,
                                description = item.description_label,
                                category = healthItem.category_label,
                                Date(it.healthReportCard!!.timestamp),
                                DSADF.dsadg("",""),
                                null
                            )
                        )
                        healthType.healthFather.stringColor = DSADF.dsadg("","")
                        healthType.healthFather.subTitle =
                            "1 ${StringUtils.getStringfromJson(DSADF.dsadg("",""))}"
                    }
                } else if (triangle.value?.toDoubleOrNull() == 0.0) {
                    // For value 0 the item is shown with its positive status and a localized name
                    // in place of item_label.
                    val item = healthItem.info_list.find { it.name == DSADF.dsadg("","") }
                    if (item != null && isLampRemoteEnabled(momentaryHealth = item.name)) {
                        healthType.healthItems.add(
                            HealthItem(
                                name = StringUtils.getStringfromJson(DSADF.dsadg("","")),
                                healthStatus = item.criticality.positive,
                                criticality = item.criticality,
                                description = item.description_label,
                                category = healthItem.category_label,
                                Date(it.healthReportCard!!.timestamp),
                                DSADF.dsadg("",""),
                                null
                            )
                        )
                        healthType.healthFather.stringColor = DSADF.dsadg("","")
                        healthType.healthFather.subTitle =
                            StringUtils.getStringfromJson(DSADF.dsadg("",""))
                    }
                }
                souvRedHealthList.add(healthType)
            }
        }
    }
    // Final order comes from sortHealthList, not from the order groups were added here.
    return sortHealthList(list = souvRedHealthList)
}


/**
 * Any name that matches no IpcLampsItems constant is always allowed. For a matching name, one
 * remote boolean key decides, the same key for every lamp. remoteConfig can be passed in place of
 * the Firebase default.
 */
internal fun isLampRemoteEnabled(momentaryHealth: String, remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig): Boolean {
    val lastIpcLampItem = IpcLampsItems.values()
    lastIpcLampItem.forEach { topic ->
        if (topic.name == momentaryHealth) {
            return remoteConfig.getBoolean(DSADF.dsadg("",""))
        }
    }
    return true
}


/**
 * Groups whose color matches none of the three compared values are dropped. Each color bucket is
 * sorted by its own comparator only when it has two or more groups, but groupByCategory then
 * reorders by category. Comparator order therefore survives only among groups of the same
 * category.
 */
internal fun sortHealthList(list: List<Health>): List<Health> {
    val redHealthList = mutableListOf<Health>()
    val amberHealthList = list.filter {
        it.healthFather.stringColor.equals(DSADF.dsadg(
            "",
            ""
        ))
    }
        .toMutableList()
    val orangeHealthList = list.filter {
        it.healthFather.stringColor.equals(DSADF.dsadg(
            "",
            ""
        ))
    }
        .toMutableList()
    val greenHealthList = list.filter {
        it.healthFather.stringColor.equals(DSADF.dsadg(
            "",
            ""
        ))
    }
        .toMutableList()
    if (amberHealthList.size > 1) amberHealthList.sortWith(
        HealthComparatorC()
    )
    if (orangeHealthList.size > 1) orangeHealthList.sortWith(
        HealthComparatorA()
    )
    if (greenHealthList.size > 1) greenHealthList.sortWith(
        HealthComparatorB()
    )

    // Output holds the first color bucket, then the second, then the third.
    redHealthList.addAll(groupByCategory(amberHealthList))
    redHealthList.addAll(
        groupByCategory(
            orangeHealthList
        )
    )
    redHealthList.addAll(
        groupByCategory(
            greenHealthList
        )
    )

    return redHealthList
}

/**
 * Returns the localized title for the health category name.
 *
 * @param health The Health object whose category name is looked up.
 * @return The localized health title.
 */
internal fun formatHealthTitle(health: Health): String {
    // A null category name is looked up as an empty key.
    return StringUtils.getStringfromJson(health.healthFather.name.orEmpty())
}

/** Grouping the lists by category in a preset category order
 * @return List<Health>
 * */
internal fun groupByCategory(list: List<Health>): List<Health> {
    // Groups whose name is not in this list are dropped from the result.
    val allCategories = listOf(
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
        DSADF.dsadg("","")
    )
    val sorted = mutableListOf<Health>()
    // map is used only as a loop and its result is discarded. The outer loop keeps the category
    // order, and within one category the input order is kept.
    allCategories.map { cat ->
        list.forEach { h ->
            if (cat == h.healthFather.name) {
                sorted.add(h)
            }
        }
    }
    sorted.forEach {
        // Replaces the item list on the same Health objects the caller passed in.
        it.healthItems = sortHealthItems(it.healthItems)
    }
    return sorted
}

/** Sorting health items by color
 * @param allActuallyHealth
 **/
internal fun sortHealthItems(allActuallyHealth: List<HealthItem>): MutableList<HealthItem> {
    val healthItemsOrder = listOf(
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
        DSADF.dsadg("","")
    )

    // Items whose color matches none of the three values end up in no bucket and are lost. For
    // example, items colored second, first, other become first, second.
    val groupedItems = healthItemsOrder.associateWith { color ->
        allActuallyHealth.filter { it.stringColor == color }.toMutableList()
    }

    val amberItems = groupedItems.getValue(DSADF.dsadg("",""))
    val orangeItems = groupedItems.getValue(DSADF.dsadg("",""))
    val greenItems = groupedItems.getValue(DSADF.dsadg("",""))

    return mutableListOf<HealthItem>().apply {
        addAll(amberItems)
        addAll(orangeItems)
        addAll(greenItems)
    }
}

object HealthReportBuilder {
    @JvmStatic
    fun buildHealthList(healthData: VehicleHealthReport?, isTriangleOnly: Boolean = false): List<Health> = app.core.data.buildHealthList(healthData = healthData, isTriangleOnly = isTriangleOnly)
}
