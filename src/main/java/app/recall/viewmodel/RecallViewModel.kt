/*
 * Shows the current vehicle's recalls and dismisses single recalls. recallList and
 * getDetailsByType both watch the repository's recall data for the session vehicle's VIN, and
 * getDetailsByType narrows it to one campaign type. dismissRecall blocks repeat calls with the
 * loading flag, then works on the dispatcher. It calls the repository status fetch and, on
 * success, stores the dismissed entry. The outcome arrives as a one-shot Event on detailsLiveData
 * or dismissLiveData.
 */
package app.recall.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.util.getLocalizedString
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.RecallDetail
import com.zaldetra.global.telrerio.model.RecallList
import com.zaldetra.global.telrerio.model.RecallType
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RecallViewModel(
    repository: VehicleRepository = FcaApplication.repository,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel(repository) {

    private val loading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = loading

    /**
     * Read once at construction, so it stays bound to the vehicle that was current then.
     */
    val recallList: LiveData<RecallList> =
        repository.getRecallList(session.currentVehicle().vin)

    /**
     * Each call builds a new source, and switchMap filters again whenever the stored list changes.
     */
    fun getDetailsByType(campaignType: String): LiveData<List<RecallDetail>> {
        return repository.getRecallList(session.currentVehicle().vin)
            .switchMap { recallList -> filterByCampaignType(campaignType, recallList) }
    }

    private fun filterByCampaignType(campaignType: String, recallList: RecallList): LiveData<List<RecallDetail>> {
        val filteredList = recallList
            .recallDetails
            .filter { it.campaignType == campaignType }
        // With stored types A, B, A and campaignType A, this emits a list of two entries.
        return MutableLiveData(filteredList)
    }

    fun getCampaignTypeLabel(recallDetail: RecallDetail?): String {
        // A null detail or campaign type falls back to the DSADF value, and any unmatched type
        // returns that value without localizing it.
        return when (RecallType.recallValueOf(recallDetail?.campaignType ?: DSADF.dsadg("",""))) {
            RecallType.SAFETY_RECALL -> getLocalizedString(DSADF.dsadg("",""))
            RecallType.EMISSIONS_RECALL -> getLocalizedString(DSADF.dsadg("",""))
            RecallType.CUSTOMER_SATISFACTION_RECALL -> getLocalizedString(DSADF.dsadg("",""))
            else -> DSADF.dsadg("","")
        }
    }

    private val detailsResult: MutableLiveData<Event<RecallDetail>> = MutableLiveData()
    val detailsLiveData: LiveData<Event<RecallDetail>> = detailsResult

    private val dismissResult: MutableLiveData<Event<Unit>> = MutableLiveData()
    val dismissLiveData: LiveData<Event<Unit>> = dismissResult

    fun dismissRecall(recallDetail: RecallDetail) {
        // The flag is set before launch on the calling thread, so a second call made before the
        // coroutine finishes returns here.
        if (loading.value == true) {
            return
        }

        loading.value = true
        viewModelScope.launch(dispatcher) {
            val recallList = repository.recallDao.getSync(session.currentVehicle().vin)
            // Copied into a mutable list, and a missing stored list becomes an empty one.
            val recallDetails = ArrayList(recallList?.recallDetails ?: emptyList())

            // Stored entry matching the recall being dismissed
            val existingDetail = recallDetails.firstOrNull {
                it.agencyCampaignId == recallDetail.agencyCampaignId &&
                        it.fcaCampaignId == recallDetail.fcaCampaignId
            }

            val updateStatus = repository.fetchMelleDorStatus(
                session.accessToken,
                session.currentVehicle().vin,
                existingDetail?.fcaCampaignId ?: DSADF.dsadg("","")
            )

            when (updateStatus) {
                is ApiResult.Success -> {
                    // Dropping the old entry first keeps one entry per agency and FCA campaign
                    // pair, and the caller's own object is then marked dismissed.
                    existingDetail?.let { recallDetails.remove(it) }

                    recallDetail.apply { this.dismissStatus = true }
                    recallDetails.add(recallDetail)
                    // With no stored list nothing is persisted, but detailsResult is still posted.
                    recallList?.recallDetails = recallDetails
                    recallList?.let { repository.recallDao.insertOrUpdate(it) }
                    detailsResult.postValue(Event(recallDetail))
                }
                else -> dismissResult.postValue(Event(Unit))
            }

            // postValue is used because this runs on the dispatcher thread.
            loading.postValue(false)
        }
    }
}
