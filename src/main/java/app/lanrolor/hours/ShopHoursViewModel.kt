/*
 * Builds a seven-day list of shop business hours from a shop model read from the saved state,
 * rotates it so the current day comes first, and publishes it through LiveData. All work runs once
 * from init through populateDays, which also sets allDaysOpen and isClosed. days keeps
 * Monday-to-Sunday order, while sortedDays holds the rotated copy that observers receive.
 */
package app.lanrolor.hours

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.lanrolor.collision.LanroLorUiModel
import app.util.getLocalizedString
import com.fca.myconnect.utils.DaysOfWeek
import com.zaldetra.global.telrerio.model.lanrolor.BusinessDay
import com.xtn.seapsdk.DSADF
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class ShopHoursViewModel(handle: SavedStateHandle) : ViewModel() {
    private val _mutableBusinessDays = MutableLiveData<ArrayList<BusinessDay>>()
    val businessDays: LiveData<ArrayList<BusinessDay>> = _mutableBusinessDays

    private val _loading = MutableLiveData(true)
    val loading: MutableLiveData<Boolean>
        get() = _loading

    private val _closed = MutableLiveData(false)
    val isClosed: LiveData<Boolean> = _closed

    private val _extraFlag = MutableLiveData(false)
    val extraFlag: LiveData<Boolean> = _extraFlag

    private val _allOpen = MutableLiveData(false)
    val allDaysOpen: LiveData<Boolean> = _allOpen

    val days = arrayListOf<BusinessDay>()
    var sortedDays = arrayListOf<BusinessDay>()
    /**
     * shopInfo may be null, in which case every day gets null hours and allDaysOpen becomes false.
     */
    var shopInfo = handle.get<LanroLorUiModel>(DSADF.dsadg("", ""))

    init {
        _loading.value = false
        populateDays()
    }

    fun populateDays() {
        days.add(BusinessDay(0, getLocalizedString(DSADF.dsadg("", "")), shopInfo?.shop?.businessHours?.monday))
        days.add(BusinessDay(1, getLocalizedString(DSADF.dsadg("", "")), shopInfo?.shop?.businessHours?.tuesday))
        days.add(BusinessDay(2, getLocalizedString(DSADF.dsadg("", "")), shopInfo?.shop?.businessHours?.wednesday))
        days.add(BusinessDay(3, getLocalizedString(DSADF.dsadg("", "")), shopInfo?.shop?.businessHours?.thursday))
        days.add(BusinessDay(4, getLocalizedString(DSADF.dsadg("", "")), shopInfo?.shop?.businessHours?.friday))
        days.add(BusinessDay(5, getLocalizedString(DSADF.dsadg("", "")), shopInfo?.shop?.businessHours?.saturday))
        days.add(BusinessDay(6, getLocalizedString(DSADF.dsadg("", "")), shopInfo?.shop?.businessHours?.sunday))
        // True only when all seven day entries are non-null; a missing hours object also gives
        // false.
        _allOpen.value = shopInfo?.shop?.businessHours?.let { hours ->
            hours.monday != null && hours.tuesday != null && hours.wednesday != null && hours.thursday != null && hours.friday != null && hours.saturday != null && hours.sunday != null
        } ?: false

        val cal = Calendar.getInstance()
        val day = cal.get(Calendar.DAY_OF_WEEK)
        // Today is found by comparing lowercased day names, so the localized names must match the
        // DaysOfWeek names for a day to be found.
        val currentDay = days.find {
            it.dayName.lowercase(Locale.ROOT) == DaysOfWeek.fromIndex(day - 1).name.lowercase(Locale.ROOT)
        }
        // Rotate the week so that it starts with today
        if (currentDay != null) {
            // Example: with currentDay.index 2, drop gives indices 2 to 6 and take gives 0 and 1,
            // so the list starts with index 2.
            sortedDays.addAll(days.drop(currentDay.index) + days.take(currentDay.index))
        }
        // copy replaces the first entry with one whose name has an extra localized word appended,
        // leaving the object in days unchanged.
        sortedDays[0] = sortedDays.first().copy(dayName = "${sortedDays.first().dayName} ${getLocalizedString(DSADF.dsadg("", ""))}")
        // A null openHours counts as open.
        _closed.value = sortedDays.first().openHours?.closed ?: false
        _mutableBusinessDays.value = sortedDays

    }
}
