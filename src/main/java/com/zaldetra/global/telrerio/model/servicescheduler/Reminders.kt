/*
 * Lists the reminder offsets a booking can carry and wraps each one in a checkbox item, which is
 * Parcelable for ReminderItem and Serializable for ReminderItemNafta. Offsets are stored in
 * milliseconds, and getReminderValue maps a stored offset back to its constant only on an exact
 * match.
 */
package com.zaldetra.global.telrerio.model.servicescheduler

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

private const val MINUTE_MS = 60_000L
private const val HOUR_MS = 60 * MINUTE_MS
/**
 * 24 hours × 60 minutes × 60_000 ms gives 86_400_000 ms, so DAY7 is 604_800_000 ms.
 */
private const val DAY_MS = 24 * HOUR_MS

enum class ReminderElements(val timeLong: Long) {
    MIN10(10 * MINUTE_MS),
    MIN20(20 * MINUTE_MS),
    MIN30(30 * MINUTE_MS),
    HOUR1(HOUR_MS),
    HOUR2(2 * HOUR_MS),
    DAY1(DAY_MS),
    DAY2(2 * DAY_MS),
    DAY7(7 * DAY_MS),
    ;

    val timeString: String get() = name
    val timeShortString: String get() = name
}

data class ReminderItem(
    val elem: ReminderElements,
    var checkBoxEnabled: Boolean = false,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes the enum name rather than the ordinal, so reordering the constants does not change
     * what is read back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(elem.name)
        dest.writeInt(if (checkBoxEnabled) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ReminderItem> {
        override fun createFromParcel(source: Parcel): ReminderItem =
            ReminderItem(ReminderElements.valueOf(source.readString()!!), source.readInt() == 1)

        override fun newArray(size: Int): Array<ReminderItem?> = arrayOfNulls(size)
    }
}

data class ReminderItemNafta(
    val elem: ReminderElements,
    var checkBoxEnabled: Boolean = false,
) : Serializable

fun getReminderItems(): List<ReminderItem> = ReminderElements.values().map { ReminderItem(it) }

val reminderItemsNafta: List<ReminderItemNafta>
    get() = ReminderElements.values().map { ReminderItemNafta(it) }

/**
 * Example: 3_600_000 returns HOUR1, while 90 minutes (5_400_000) matches no constant and returns
 * null.
 */
fun getReminderValue(offsetMillis: Long): ReminderElements? =
    ReminderElements.values().firstOrNull { it.timeLong == offsetMillis }

fun getReminderValueNafta(offsetMillis: Long?): ReminderElements? =
    offsetMillis?.let { getReminderValue(it) }
