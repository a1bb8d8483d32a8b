/*
 * Holds the state behind one vehicle's service-history screen: it loads the history and the list
 * of service categories, gathers the fields of an externally performed service record, and sends
 * create, update or delete requests through the repository. Form fields and the loading and
 * category flags sit in SavedStateHandle, so they survive process recreation, while the fetched
 * history, the busy flags and the events do not. Each network call runs in viewModelScope, sets a
 * busy flag that blocks a second call, and always clears it after its try/catch. Results reach the
 * UI only through LiveData, and one-shot outcomes are wrapped in Event.
 */
package app.recall.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.VehicleRepository
import app.util.combineAll
import app.util.setIfChanged
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.servicescheduler.DeleteNonFcaServiceHistoryRequest
import com.zaldetra.global.telrerio.model.servicescheduler.NonFcaServiceCategoryItem
import com.zaldetra.global.telrerio.model.servicescheduler.PutNonFcaServiceHistoryRequest
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceHistoryItem
import com.xtn.seapsdk.DSADF
import java.text.DateFormat
import java.util.TimeZone
import kotlinx.coroutines.launch

class ServiceHistoryViewModel @JvmOverloads constructor(val savedStateHandle: SavedStateHandle, val vehicleId: String = FcaApplication.settings.vehicleId, val vin: String= FcaApplication.settings.vehicle.vin, repository: VehicleRepository = FcaApplication.repository):BaseViewModel(repository) {
    val dateFormat: DateFormat = createDateFormat()

    private fun createDateFormat(): DateFormat {
        return (DateFormat.getDateInstance(DateFormat.LONG)).apply {
            // The zone is fixed here, so dates render the same whatever the device's default zone
            // is.
            timeZone = TimeZone.getTimeZone(DSADF.dsadg("",""))
        }
    }

    private val loadingFlag: MutableLiveData<Boolean> = savedStateHandle.getLiveData(DSADF.dsadg("",""),false)
    val loading: LiveData<Boolean> = loadingFlag
    /**
     * This is not kept in saved state, so after process recreation the history stays null until
     * fetchServiceHistory completes again.
     */
    private val serviceHistoryFlag = MutableLiveData<List<ServiceHistoryItem>?>()
    val serviceHistory: LiveData<List<ServiceHistoryItem>?> = serviceHistoryFlag
    /**
     * The restored category list is also what resolveCategories reads from.
     */
    private val categoryListFlag: MutableLiveData<List<NonFcaServiceCategoryItem>?> = savedStateHandle.getLiveData(DSADF.dsadg("",""),null)
    val categoryList: LiveData<List<NonFcaServiceCategoryItem>?> = categoryListFlag
    /**
     * These form fields are read only when a save or delete is triggered; their values are
     * captured before the coroutine starts.
     */
    private val mileage: MutableLiveData<Number?> = savedStateHandle.getLiveData(DSADF.dsadg("",""),null)
    private val date: MutableLiveData<String?> = savedStateHandle.getLiveData(DSADF.dsadg("",""),null)
    private val selectedCategoriesFlag: MutableLiveData<Set<NonFcaServiceCategoryItem>?> = savedStateHandle.getLiveData(DSADF.dsadg("",""),null)
    val selectedCategories: LiveData<Set<NonFcaServiceCategoryItem>?> = selectedCategoriesFlag
    private val description: MutableLiveData<String?> = savedStateHandle.getLiveData(DSADF.dsadg("",""),null)
    private val workshopName: MutableLiveData<String?> = savedStateHandle.getLiveData(DSADF.dsadg("",""),null)
    private val invoiceNumber: MutableLiveData<String?> = savedStateHandle.getLiveData(DSADF.dsadg("",""),null)
    private val operatorName: MutableLiveData<String?> = savedStateHandle.getLiveData(DSADF.dsadg("",""),null)

    // Complete once a non-zero mileage, a date and at least one category are set
    val formValid: LiveData<Boolean> = combineAll(mileage,date,selectedCategories) { values ->
        val mileageValue = values[0] as? Number
        val dateValue = values[1] as? String
        val categoriesValue = values[2] as? Set<*>
        // For example, mileage 0 with a date and two categories gives false, and mileage 1200 with
        // the same values gives true.
        mileageValue!=null && mileageValue!=0 && dateValue!=null && dateValue.isNotEmpty() && categoriesValue!=null && categoriesValue.isNotEmpty()
    }


    private val savingFlag = MutableLiveData<Boolean>()
    val saving: LiveData<Boolean> = savingFlag
    private val fetchingFlag = MutableLiveData<Boolean>()
    val fetching: LiveData<Boolean> = fetchingFlag
    /**
     * This fires after every completed save or delete and carries the server's status string,
     * whether or not that status means an error.
     */
    private val errorEventFlag = MutableLiveData<Event<String>>()
    val errorEvent: LiveData<Event<String>> = errorEventFlag
    private val failureEventFlag = MutableLiveData<Event<Unit>>()
    val failureEvent: LiveData<Event<Unit>> = failureEventFlag
    private val validationErrorEventFlag = MutableLiveData<Event<String>>()
    val validationErrorEvent: LiveData<Event<String>> = validationErrorEventFlag

    /**
     * The fetch starts at construction, so the first observer sees the fetching state without any
     * extra call.
     */
    init {
        fetchServiceHistory()

        (loading as MutableLiveData<Boolean>).value = false
    }

    fun fetchServiceHistory(){
        // This re-entry guard works because the flag is set synchronously on the main thread
        // before the coroutine launches.
        if(fetching.value==true) return
        fetchingFlag.value = true
        viewModelScope.launch {
            try{
                // A null response throws from !!, and the catch below turns it into a failure
                // event, the same as a network exception.
                val response = repository.getServiceHistory(vehicleId,vin)!!
                serviceHistoryFlag.value = response.serviceHistory
                categoryListFlag.setIfChanged(response.nonFcaServiceCategoryList)
                loadingFlag.value = false
            }catch (e: Exception){
                failureEventFlag.value = Event(Unit)
                // In this code loading becomes true only on failure or after a write, and false
                // only after a successful fetch.
                loadingFlag.value = true
            }
            // This runs after both the success and the catch paths, so a failed fetch can be
            // retried.
            fetchingFlag.value = false
        }
    }

    fun saveServiceHistory(update: Boolean){
        // Checks run in the order mileage, date, categories; only the first missing field produces
        // a validation event.
        if(saving.value==true) return
        // Fields are copied into locals so edits made while the request is in flight do not change
        // what is sent.
        val mileage = mileage.value
        if(mileage==null||mileage==0){
            validationErrorEventFlag.value = Event(DSADF.dsadg("",""))
            return
        }
        val date = date.value
        if(date.isNullOrEmpty()){
            validationErrorEventFlag.value = Event(DSADF.dsadg("",""))
            return
        }
        // joinToString uses ", " by default, so ids 3 and 7 become "3, 7" before the replace; an
        // empty set gives an empty string and is rejected.
        val categoryIdsStr = selectedCategories.value?.joinToString { it.id.toString()  }?.replace(DSADF.dsadg("",""),DSADF.dsadg("",""))
        if(categoryIdsStr.isNullOrEmpty()){
            validationErrorEventFlag.value = Event(DSADF.dsadg("",""))
            return
        }
        val operation = if(update) DSADF.dsadg("","") else DSADF.dsadg("","")
        // An update never sends a description, but a create sends whatever description is set.
        val description = if(update) null else description.value
        val invoiceNumber = invoiceNumber.value
        val operatorName = operatorName.value
        val workshopName = workshopName.value
        savingFlag.value = true
        viewModelScope.launch {
            try {
                // The argument order follows the request's constructor parameters positionally, so
                // reordering them would silently swap fields.
                val request = PutNonFcaServiceHistoryRequest(operation,description,workshopName,categoryIdsStr,invoiceNumber,operatorName,mileage,date)
                val response = repository.putNonFcaServiceHistory(vehicleId, vin, request)!!
                errorEventFlag.value = Event(response.status)
                loadingFlag.value = true
            }catch (e: Exception){
                failureEventFlag.value = Event(Unit)
            }
            savingFlag.value = false
        }
    }

    /**
     * Delete shares savingFlag with save, so neither can start while the other is running.
     */
    fun deleteServiceHistory(){
        if(saving.value==true) return
        val description = description.value
        if(description.isNullOrEmpty()){
            validationErrorEventFlag.value = Event(DSADF.dsadg("",""))
            return
        }
        savingFlag.value = true
        viewModelScope.launch {
            try {
                // The description is the only value sent to identify the record to delete.
                val request = DeleteNonFcaServiceHistoryRequest(description)
                val response = repository.deleteNonFcaServiceHistory(vehicleId, vin, request)!!
                errorEventFlag.value = Event(response.status)
                loadingFlag.value = true
            }catch (e: Exception){
                failureEventFlag.value = Event(Unit)
            }
            savingFlag.value = false
        }
    }


    fun setMileage(value: Number?){
        mileage.setIfChanged(value)
    }

    fun setDate(value: String?){
        date.setIfChanged(value)
    }

    fun setSelectedCategories(value: Set<NonFcaServiceCategoryItem>?){
        selectedCategoriesFlag.setIfChanged(value)
    }

    fun setDescription(value: String?){
        description.setIfChanged(value)
    }

    fun setWorkshopName(value: String?){
        workshopName.setIfChanged(value)
    }

    fun setInvoiceNumber(value: String?){
        invoiceNumber.setIfChanged(value)
    }

    fun setOperatorName(value: String?){
        operatorName.setIfChanged(value)
    }

    /**
     * This is the reverse of the id join in saveServiceHistory. The ids string is split on the
     * delimiter, each piece is trimmed and parsed, and ids with no matching category are dropped,
     * so with categories 3 and 7 known, a string naming 3, 9 and 7 yields items 3 and 7 in that
     * order. A non-numeric piece makes toInt throw NumberFormatException, which is not caught
     * here.
     */
    fun resolveCategories(ids: String?): List<NonFcaServiceCategoryItem>?{
        val categoryList = categoryList.value ?: return null
        if(ids.isNullOrBlank()||categoryList.isEmpty()){
            return null
        }
        return ids.split(DSADF.dsadg("","")).map{it.trim().toInt()}.mapNotNull { id->
            categoryList.firstOrNull { it.id== id }
        }
    }


}
