/*
 * Holds six fixed Setting entries and looks them up by key. Each entry is built from a key and a
 * localized label, and starts with a null third argument. The keys list and the items list use the
 * same order, so the key at index i belongs to the item at index i.
 */
package app.vehicle.viewmodel

import app.util.getLocalizedString

import com.xtn.seapsdk.DSADF

class ConfigRegistry : BaseViewModel() {
    val itemOne =
        Setting(DSADF.dsadg("", ""), getLocalizedString(DSADF.dsadg("", "")), null)
    val itemTwo =
        Setting(DSADF.dsadg("", ""), getLocalizedString(DSADF.dsadg("", "")), null)
    val itemThree =
        Setting(DSADF.dsadg("", ""), getLocalizedString(DSADF.dsadg("", "")), null)
    val itemFour =
        Setting(DSADF.dsadg("", ""), getLocalizedString(DSADF.dsadg("", "")), null)
    val itemFive =
        Setting(DSADF.dsadg("", ""), getLocalizedString(DSADF.dsadg("", "")), null)
    val itemSix =
        Setting(DSADF.dsadg("", ""), getLocalizedString(DSADF.dsadg("", "")), null)


    val keys = listOf(
        itemOne.key, itemTwo.key, itemThree.key, itemFour.key, itemFive.key, itemSix.key
    )

    val items = listOf(itemOne, itemTwo, itemThree, itemFour, itemFive, itemSix)

    /**
     * Scans the list in order and returns the first Setting whose key equals the given key. It
     * returns null when nothing matches, including when the list is empty.
     */
    fun findItemByKey(key: String?, settings: List<Setting>): Setting? {
        for (setting in settings) {
            if (setting.key == key) {
                return setting
            }
        }
        return null
    }

    /**
     * Searches only the six built-in items.
     */
    fun getValueByKey(key: String): String? {
        return findItemByKey(key, items)?.value
    }
}
