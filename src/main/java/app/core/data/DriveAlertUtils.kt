/*
 * Turns drive-alert settings into forms the screens and checks can use. Time strings are
 * normalized to 24-hour text and reduced to quarter-hour slot indexes. Schedules are marked in a
 * 7-row by 96-column grid so that a new schedule can be tested for overlap with the cells already
 * set. Speed thresholds and valet radius are rounded to unit-dependent steps for labels, and the
 * unit system always comes from getUnitSystem. Alert objects are prepared for use by clearing
 * empty lists and identifiers, or by building and copying valet entries, and the DriveAlertUtils
 * object re-exposes these functions as static methods.
 */
package app.core.data

import app.banner.showRetryDialog
import app.base.BaseFragment
import app.format.UnitPreferences2 as Units
import app.format.getLocaleFor
import app.util.VehicleHelper
import app.util.getLocalizedString
import com.fca.myconnect.utils.DaysOfWeek
import com.zaldetra.global.telrerio.data.local.Curfew
import com.zaldetra.global.telrerio.data.local.Geofence
import com.zaldetra.global.telrerio.data.local.Schedule
import com.zaldetra.global.telrerio.data.local.Speed
import com.zaldetra.global.telrerio.data.local.Valet
import com.zaldetra.global.telrerio.data.local.VehicleDriveAlerts
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF.dsadg
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Runs the string through normalizeTime, then splits off the hour and the minute. Only the minute
 * text before the first of three separators is kept, and a blank minute uses a fixed default. For
 * example, hour 13 and minute 45 give 13*4+45/15 = 55. Non-numeric parts make toInt throw
 * NumberFormatException, and text without the first separator makes parts[1] throw
 * IndexOutOfBoundsException.
 */
fun toSlotIndex(value:String): Int {
    val cleaned = normalizeTime(value).trim()
    val parts = cleaned.split(
        dsadg("","")
    )
    val hour   = parts[0].toInt()
    val minute = parts[1].trim().split(
        dsadg("","")
            ,dsadg("","")
            ,dsadg("","")
    )[0]
        .ifBlank {
            dsadg("","")
        }
        .toInt()
    return slotIndex(hour, minute)
}

/** Index of the quarter-hour slot for the given hour and minute */
fun slotIndex(h: Int, m: Int): Int = h * 4 + m / 15


/**
 * Create a temporary name to use
 */
fun createTempName():String {
    // The name is only as unique as the millisecond clock, so two calls in the same millisecond
    // return the same string.
    return "TempGenerated"+System.currentTimeMillis()
}

/**
 * update the drive Alerts object
 */
fun clearEmptyAlertLists(driveAlerts: VehicleDriveAlerts?, checkEmpty:Boolean = false) {
    // Does nothing when either driveAlerts level is null. Empty curfew, speed and geofence lists
    // are replaced by null, so an empty list and a missing list end up the same.
    driveAlerts?.driveAlerts?.also { alert->
        alert.curfew?.also { curfew ->
            if (curfew.isNullOrEmpty()){
                alert.curfew = null
            }
        }

        alert.speed?.also { speed ->
            if (speed.isNullOrEmpty()){
                alert.speed = null
            }
        }

        alert.geofence?.also { geofence ->
            if (geofence.isNullOrEmpty()){
                alert.geofence = null
            }
        }

        // With the default checkEmpty=false, every remaining entry and the valet also lose their
        // identifier. Passing true does only the empty-list cleanup.
        if(!checkEmpty){
            alert.curfew?.forEach {
                it?.identifier = null
            }
            alert.speed?.forEach {
                it?.identifier = null
            }
            alert.geofence?.forEach {
                it?.identifier = null
            }
            alert.valet?.identifier = null
        }
    }

}

/** true when [s] is null, blank or starts with a fixed prefix */
fun isPlaceholder(s: String?): Boolean {
    // After the isNullOrBlank check, Kotlin smart-casts s to non-null, so startsWith needs no safe
    // call.
    return s.isNullOrBlank() ||
            s.startsWith(
                dsadg("",""))
}

/** (Re)build the 2-D mask for a schedule */
fun fillScheduleGrid(
    markActive: Boolean,          // true → “on”, false → “off”
    grid: Grid<Int>,
    sched: ArrayList<Schedule>,
) {
    // Takes the days and the start and end indexes from VehicleHelper in the same way as
    // isScheduleFree, so a schedule marked here covers exactly the cells that check reads.
    fillDaySlots(
        markActive,
        grid,
        VehicleHelper.getDaysOfWeek(sched),
        VehicleHelper.computeStartIndex(sched),
        VehicleHelper.computeEndIndex(sched)
    )
}

/**
 * For each day, writes slots from start up to but not including end. When end <= start, the range
 * runs past midnight. Example: start 88 and end 8 give normalizedEnd 104, so slots 88..95 are set
 * on the day and slots 96..103 become 0..7 on the next day. When end equals start, all 96 slots
 * are covered. Setting markActive=false puts null back in the same cells, which removes a
 * schedule.
 */
fun fillDaySlots(
    markActive: Boolean,          // true → “on”, false → “off”
    grid: Grid<Int>,
    days: List<DaysOfWeek>,
    start: Int,
    end: Int,
) {
    // Handle wrap-around if the schedule crosses midnight
    val normalizedEnd = if (end <= start) end + 24 * 4 else end

    days.forEach { day ->
        for (idxGlobal in start until normalizedEnd) {
            var curIdx = idxGlobal
            var curDay = day.ordinal

            // Indexes from 96 up belong to the following day. One subtraction is enough while
            // start and end lie within 0..95, and the last day by ordinal wraps to ordinal 0.
            if (curIdx >= 24 * 4) {
                curIdx -= 24 * 4
                curDay++
                if (curDay >= DaysOfWeek.values().size) curDay = 0
            }

            // cells are created empty (null); an inactive slot goes back to empty
            @Suppress("UNCHECKED_CAST")
            (grid.cells[curDay] as Array<Int?>)[curIdx] = if (markActive) 1 else null
        }
    }
}

/** true → no overlap with other schedules */
fun isScheduleFree(
    grid: Grid<Int>,
    sched: ArrayList<Schedule>,
): Boolean {
    // To test a candidate against other schedules, first mark the others, for example with
    // buildScheduleGrid, then pass the candidate here. A schedule that is already marked in the
    // grid would collide with its own cells unless it is first cleared with
    // fillScheduleGrid(false, ...).
    return isRangeFree(
        grid,
        VehicleHelper.getDaysOfWeek(sched),
        VehicleHelper.computeStartIndex(sched),
        VehicleHelper.computeEndIndex(sched)
    )
}

/**
 * Walks the same cells as fillDaySlots, including the wrap past midnight, and stops with false at
 * the first cell that holds 1. An empty days list returns true.
 */
fun isRangeFree(
    grid: Grid<Int>,
    days: List<DaysOfWeek>,
    start: Int,
    end: Int,
): Boolean {
    // Handle wrap-around if the schedule crosses midnight
    val normalizedEnd = if (end <= start) end + 24 * 4 else end

    days.forEach { day ->
        for (idxGlobal in start until normalizedEnd) {
            var curIdx = idxGlobal
            var curDay = day.ordinal

            if (curIdx >= 24 * 4) {
                curIdx -= 24 * 4
                curDay++
                if (curDay >= DaysOfWeek.values().size) curDay = 0
            }

            // Cells are nullable, and null is never equal to 1, so empty or cleared slots count as
            // free.
            if (grid.cells[curDay][curIdx] == 1) return false
        }
    }
    return true
}

/**
 * The 96 columns match the highest slotIndex value, 23*4+59/15 = 95. Each slot of the given
 * schedules is set to 1.
 */
fun buildScheduleGrid(sched: ArrayList<Schedule>): Grid<Int> {
    // 7 days of 96 quarter-hour slots
    return Grid.create<Int>(7, 96).also {
        fillScheduleGrid(true, it, sched)
    }
}

fun getDayName(day: DaysOfWeek):String{
    // The when covers each DaysOfWeek value and is used as an expression, so adding a new enum
    // value stops compilation until a branch is added.
    return StringUtils.getStringfromJson(
        when(day){
            DaysOfWeek.SUNDAY -> {
                 dsadg("","")
            }
            DaysOfWeek.MONDAY -> {
                 dsadg("","")
            }
            DaysOfWeek.TUESDAY -> {
                 dsadg("","")
            }
            DaysOfWeek.WEDNESDAY -> {
                 dsadg("","")
            }
            DaysOfWeek.THURSDAY -> {
                 dsadg("","")
            }
            DaysOfWeek.FRIDAY -> {
                 dsadg("","")
            }
            DaysOfWeek.SATURDAY -> {
                 dsadg("","")
            }
        }
    )
}

/**
 * Converts the time string and trims the result
 */
fun normalizeTime(strTime: String): String {
    // Trimming is needed because some fallback paths in convertTo24Hour return the input
    // unchanged, surrounding whitespace included.
    val cTime = convertTo24Hour(strTime)

    return cTime.trim()
}

/**
 * Convert time string to 24 hr format
 */
fun convertTo24Hour(time: String): String {
    // Tries a first date pattern with a fixed locale, then a second pattern, and finally manual
    // string handling. Each failure is logged. Parsing uses the fixed locale, while the output
    // formatter uses the device default locale.
    val locale = getLocaleFor(dsadg("",""))
    return try {
        val spf = SimpleDateFormat(
            dsadg("",""),
            locale
        )
        val newDate = spf.parse(time)

        SimpleDateFormat(
             dsadg("","")
        ).format(newDate)

    } catch (e: Exception) {
        DebugLog.logError(e)
        try {
            val spf = SimpleDateFormat(
                dsadg("",""),
                locale
            )
            val newDate = spf.parse(time)
            SimpleDateFormat(
                 dsadg("","")
            ).format(newDate)

        } catch (e: Exception) {
            DebugLog.logError(e)
            // Manual handling applies only to strings longer than five characters. Shorter input
            // is returned as is.
            if (time.length > 5) {
                if (time.contains(
                        dsadg("",""), true
                    )
                ) {
                    // The hour is the second piece of the text before the first separator, and the
                    // minutes are the piece after that separator.
                    val times = time.split(
                         dsadg("","")
                    )

                    val midHours = times[0].split(
                         dsadg("","")
                    )

                    // In this branch hour 12 gives "0"+0 = "00", and any other hour is prefixed
                    // with "0", so 7 gives "07".
                    return  if (midHours[1].toInt() == 12) {
                        "0"+(midHours[1].toInt() - 12) + ":" + times[1]
                    } else "0"+ midHours[1].toInt() + ":" + times[1]
                }else if (time.contains(
                        dsadg("",""), true)
                ) {
                    val times = time.split(
                         dsadg("","")
                    )

                    val midHours = times[0].split(
                         dsadg("","")
                    )

                    // Here hour 12 stays 12, and every other hour gains 12, so 3 becomes 15.
                    return if (midHours[1].toInt() == 12) {
                        "" + midHours[1].toInt() + ":" + times[1]
                    } else (midHours[1].toInt() + 12).toString() + ":" + times[1]
                } else if (time.contains(
                        dsadg("",""), true)
                ) {
                    if ((time.contains(
                            dsadg("",""), true))
                        && (time.contains(
                            dsadg("",""), true))
                    ) {
                        // Used only when both markers are present. Twelve is subtracted from the
                        // leading number and "0" is prefixed, so 13 gives "01", and then three
                        // substitutions are applied to the minute part.
                        val times = time.split(
                             dsadg("","")
                        )
                        return "0"+(times[0].toInt() - 12) + ":" + times[1].replace(
                            dsadg("",""),
                             dsadg("","")
                        ).replace(
                            dsadg("",""),
                             dsadg("","")
                        ).replace(
                            dsadg("",""),
                             dsadg("","")
                        )

                    }else if(time.contains(dsadg("",""),true)){
                        // The hour is not changed here. Only three substring replacements are
                        // applied to the whole text.
                        return time.replace(
                            dsadg("",""),
                            dsadg("","")
                        ).replace(
                            dsadg("",""),
                            dsadg("","")
                        ).replace(
                            dsadg("",""),
                            dsadg("","")
                        )
                    }else if(time.contains(dsadg("",""),true)){
                        return time.replace(
                            dsadg("",""),
                            dsadg("","")
                        ).replace(
                            dsadg("",""),
                            dsadg("","")
                        ).replace(
                            dsadg("",""),
                            dsadg("","")
                        )
                    }else{
                        val times = time.split(
                             dsadg("","")
                        )
                        // Hour 12 is kept and other hours gain 12, so "5" becomes "17".
                        val hr = if(times[0].toInt() == 12) times[0] else (times[0].toInt() + 12).toString()

                        return (if(hr.length == 1) "0$hr" else hr) + ":" + times[1].replace(
                             dsadg("","")
                            , dsadg("","")
                        ).replace(
                             dsadg("","")
                            , dsadg("","")
                        ).replace(
                             dsadg("","")
                            , dsadg("","")
                        )
                    }
                }else {
                    // Text longer than five characters that matches none of the markers passes
                    // through unchanged.
                    return time
                }
            } else return time
        }
    }
}

fun radiusLabel(valet: Valet): CharSequence? {
    // Only a positive radius is converted; otherwise the default for the unit system is used
    val displayValue   = if (valet.radius != null && valet.radius!! > 0.0) {
        val rawValue   = valet.radius!!
        val rawMeasure = valet.radiusUnits ?: dsadg("","").uppercase(Locale.ROOT)
        valueAsDouble(rawValue, rawMeasure, true, dsadg("",""))
    } else {
        if (getUnitSystem() == Units.System.METRIC) 0.5 else 0.25
    }
    val step           = if (getUnitSystem() == Units.System.METRIC) 0.5 else 0.25
    // Rounds to the nearest step with Math.rint, which rounds halves to even. With the metric step
    // of 0.5, 1.3 gives 2.6, then 3, then 1.5. A value of 1.25 gives 2.5, then 2, then 1.0.
    val valToShow      = (Math.rint(displayValue / step)).toInt() * step

    val prefix         = dsadg("","")
    val formattedVal   = DecimalFormat(dsadg("","")).format(valToShow)

    val unit = when (getUnitSystem()) {
        Units.System.METRIC   -> getLocalizedString(dsadg("",""))
        Units.System.IMPERIAL -> getLocalizedString(dsadg("",""))
    }
    // The prefix key, the formatted number and the localized unit name are all passed to
    // getLocalizedString, which builds the final text.
    return getLocalizedString(
        prefix,
        formattedVal,
        unit
    )
}

fun speedLabel(speed: Speed): String {
    // A threshold of zero or less shows a fixed text instead of a number.
    return if (speed.thresholdAbsolute > 0) {
        // Rounds the value from valueAsDouble to a multiple of 5 with Math.rint. If valueAsDouble
        // returns 57, then 57/5 = 11.4, which rounds to 11 and gives 55. A value of 62.5 gives
        // 12.5, which rounds to 12 and gives 60.
        val step = (Math.rint(
            valueAsDouble(
                value = speed.thresholdAbsolute.toDouble(),
                unit = speed.unitOfMeasure.orEmpty()
            ) / 5.0 // 5 is the STEP
        )).toInt() * 5.0 // STEP
        val formatted = DecimalFormat(dsadg("","")).format(step)
        val unit = when (getUnitSystem()) {
            Units.System.METRIC   -> dsadg("","")
            Units.System.IMPERIAL -> dsadg("","")
        }
        formatted + " " + StringUtils.getStringfromJson(unit)
    } else {
        StringUtils.getStringfromJson(
             dsadg("","")
        )
    }
}

/**
 * Checks whether the unit system resolved from [uomOverride] or [systemOverride]
 * (metric when neither resolves) matches the current unit system.
 *
 * @param uomOverride Optional unit string
 * @param systemOverride Optional unit system directly passed
 * @return true if the resolved unit system is the current one
 */
fun isMetricUnit(
    uomOverride: String? = null,
    systemOverride: Units.System? = null
): Boolean {
    // The precedence is uomOverride parsed by parseSystem, then systemOverride, then METRIC. With
    // no arguments, the result is true only when the current system is metric.
    val system = uomOverride?.let { parseSystem(it) } ?: systemOverride ?: Units.System.METRIC
    return system == getUnitSystem()
}

/**
 * When the unit system resolved from [uomOverride] does not match the current one,
 * hands [onNonMetric] to the fragment's retry dialog.
 *
 * @return true if the unit systems match
 */
fun runIfNotMetric(
    fragment: BaseFragment,
    uomOverride: String?,
    onNonMetric: () -> Unit
): Boolean {
    // The callback is not run here. It is passed to showRetryDialog only when the systems differ,
    // and the returned flag lets the caller continue only when they match.
    val isMetric = isMetricUnit(uomOverride)
    if (!isMetric) {
        fragment.showRetryDialog(onNonMetric)
    }
    return isMetric
}

/**
 * Check if any speed item in the list is marked active.
 *
 * @param speedList ArrayList<Speed>? - nullable speed list
 * @return true if at least one speed is active
 */
fun hasActiveSpeed(speedList: ArrayList<Speed>?): Boolean {
    // The comparison with == true treats null entries and a null active value as inactive. The
    // same rule holds in the curfew and geofence checks below.
    return !speedList.isNullOrEmpty() && speedList.any { it?.active == true }
}

/**
 * Check if any curfew item in the list is marked active.
 *
 * @param curfewList ArrayList<Curfew>? - nullable curfew list
 * @return true if at least one curfew is active
 */
fun hasActiveCurfew(curfewList: ArrayList<Curfew>?): Boolean {
    return !curfewList.isNullOrEmpty() && curfewList.any { it?.active == true }
}

/**
 * Check if any geofence item in the list is marked active.
 *
 * @param geoList ArrayList<Geofence>? - nullable geofence list
 * @return true if at least one geofence is active
 */
fun hasActiveGeofence(geoList: ArrayList<Geofence>?): Boolean {
    return !geoList.isNullOrEmpty() && geoList.any { it?.active == true }
}

fun updateViewState(label: LocalizedTextView?, active: Boolean, isInBluetoothCarWhileRestricted: Boolean) {
    // A null label is skipped. The text key and isEnabled share one condition, active and not
    // restricted, so the label can never appear enabled while it shows the other text.
    label?.apply {
        text = StringUtils.getStringfromJson(if (active && !isInBluetoothCarWhileRestricted) dsadg("","") else dsadg("",""))
        isEnabled = active && !isInBluetoothCarWhileRestricted
    }
}

fun isValetEmpty(valet :Valet?): Boolean {
    // Also true for a null valet, because each safe call then yields null. Fields other than these
    // six are not checked.
    return valet?.active  == null &&
            valet?.identifier   == null &&
            valet?.name        == null&&
            valet?.radius      == null &&
            valet?.radiusUnits == null &&
            valet?.status      == null
}

fun updateValet(
    valet:Valet?,
    activeRequested: Boolean? = null,
    radius : Double = 0.0
): Valet {
    // valetCopy is used only for the emptiness check. The returned object is either a new Valet or
    // a deepCopy of the input, so the changes below land on that object.
    val valetCopy = valet?.copy()
    return if (valetCopy == null || isValetEmpty(valetCopy)) Valet().apply {
        // A radius of 0.0 means no radius was given. In that case the unit system supplies the
        // default below, 0.5 for metric and 0.25 for imperial.
        if(radius != 0.0){
            this.radius = radius
        }
        this.active = true
        this.name = dsadg("","")
        when(getUnitSystem()){
            Units.System.METRIC -> {
                if(radius == 0.0){
                    this.radius = 0.5
                }
                this.radiusUnits = dsadg("","").uppercase()
            }
            Units.System.IMPERIAL -> {
                if(radius == 0.0){
                    this.radius = 0.25
                }
                this.radiusUnits = dsadg("","").uppercase()
            }
        }
    } else valet.deepCopy()?.apply {
        /* 1) Use the requested state, or toggle it, if active is not null */
        if (this.active != null) {
            // The active flag changes only when it is already non-null. If activeRequested is
            // null, true becomes false, while an explicit activeRequested value wins over the
            // current state.
            val newBool = activeRequested ?: !(this.active!!)
            this.active = newBool
        }

        /* 2) Set the default name if name is null or empty */
        if (this.name.isNullOrEmpty()) {
            this.name = dsadg("","")
        }

        // The radius and its units are replaced only when a non-zero radius is passed. Otherwise
        // the copied values are kept.
        if (radius != 0.0){
            this.radius = radius
            if(getUnitSystem() == Units.System.METRIC){
                this.radiusUnits = dsadg("","").uppercase()
            }else{
                this.radiusUnits = dsadg("","").uppercase()
            }
        }

    }!!
}

fun getUnitLabel(unitSystem: Units.System):String{
    return when(unitSystem){
        // The metric key is returned as it is, and the imperial key is uppercased.
        Units.System.METRIC -> dsadg("","")
        Units.System.IMPERIAL -> dsadg("","").uppercase()
    }
}


/** Copies the object by serializing and deserializing it */
fun <T : Serializable> T?.deepCopy(): T? {
    // Writes the object to an in-memory byte stream and reads it back, producing a separate object
    // graph. Every object the value reaches must be Serializable, or writeObject throws
    // NotSerializableException.
    return if (this == null) {
        null
    } else {
        val baos = ByteArrayOutputStream()
        val oos = ObjectOutputStream(baos)
        oos.writeObject(this)
        oos.close()
        val bais = ByteArrayInputStream(baos.toByteArray())
        val ois = ObjectInputStream(bais)
        val clone = ois.readObject() as T
        clone
    }
}

object DriveAlertUtils {
    @JvmStatic
    fun buildScheduleGrid(sched: ArrayList<Schedule>): Grid<Int> = app.core.data.buildScheduleGrid(sched = sched)

    @JvmStatic
    fun clearEmptyAlertLists(driveAlerts: VehicleDriveAlerts?, checkEmpty:Boolean = false) = app.core.data.clearEmptyAlertLists(driveAlerts = driveAlerts, checkEmpty = checkEmpty)

    @JvmStatic
    fun createTempName(): String = app.core.data.createTempName()

    @JvmStatic
    fun fillDaySlots(markActive: Boolean, grid: Grid<Int>, days: List<DaysOfWeek>, start: Int, end: Int) = app.core.data.fillDaySlots(markActive = markActive, grid = grid, days = days, start = start, end = end)

    @JvmStatic
    fun fillScheduleGrid(markActive: Boolean, grid: Grid<Int>, sched: ArrayList<Schedule>) = app.core.data.fillScheduleGrid(markActive = markActive, grid = grid, sched = sched)

    @JvmStatic
    fun getDayName(day: DaysOfWeek): String = app.core.data.getDayName(day = day)

    @JvmStatic
    fun getUnitLabel(unitSystem: Units.System): String = app.core.data.getUnitLabel(unitSystem = unitSystem)

    @JvmStatic
    fun hasActiveCurfew(curfewList: ArrayList<Curfew>?): Boolean = app.core.data.hasActiveCurfew(curfewList = curfewList)

    @JvmStatic
    fun hasActiveGeofence(geoList: ArrayList<Geofence>?): Boolean = app.core.data.hasActiveGeofence(geoList = geoList)

    @JvmStatic
    fun hasActiveSpeed(speedList: ArrayList<Speed>?): Boolean = app.core.data.hasActiveSpeed(speedList = speedList)

    @JvmStatic
    fun isRangeFree(grid: Grid<Int>, days: List<DaysOfWeek>, start: Int, end: Int): Boolean = app.core.data.isRangeFree(grid = grid, days = days, start = start, end = end)

    @JvmStatic
    fun isScheduleFree(grid: Grid<Int>, sched: ArrayList<Schedule>): Boolean = app.core.data.isScheduleFree(grid = grid, sched = sched)

    @JvmStatic
    fun normalizeTime(strTime: String): String = app.core.data.normalizeTime(strTime = strTime)

    @JvmStatic
    fun radiusLabel(valet: Valet): CharSequence? = app.core.data.radiusLabel(valet = valet)

    @JvmStatic
    fun runIfNotMetric(fragment: BaseFragment, uomOverride: String?, onNonMetric: () -> Unit): Boolean = app.core.data.runIfNotMetric(fragment = fragment, uomOverride = uomOverride, onNonMetric = onNonMetric)

    @JvmStatic
    fun slotIndex(h: Int, m: Int): Int = app.core.data.slotIndex(h = h, m = m)

    @JvmStatic
    fun toSlotIndex(value:String): Int = app.core.data.toSlotIndex(value = value)

    @JvmStatic
    fun updateViewState(label: LocalizedTextView?, active: Boolean, isInBluetoothCarWhileRestricted: Boolean) = app.core.data.updateViewState(label = label, active = active, isInBluetoothCarWhileRestricted = isInBluetoothCarWhileRestricted)

    /**
     * This overload is chosen by its String parameter and does the same as toSlotIndex, while the
     * two-Int slotIndex above computes from numbers.
     */
    @JvmStatic
    fun slotIndex(value: String): Int = app.core.data.toSlotIndex(value)

    @JvmStatic
    fun formatValetRadius(valet: Valet): CharSequence? = app.core.data.radiusLabel(valet)

    /**
     * The top-level deepCopy is an extension function, so here the value is taken as an ordinary
     * parameter for Java callers.
     */
    @JvmStatic
    fun <T : Serializable> deepCopy(value: T?): T? = value.deepCopy()
}
