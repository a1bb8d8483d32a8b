/*
 * Exposes the current vehicle's odometer as LiveData, plus a text label built once at
 * construction. Vehicle details from the base class are switched to the repository's info reports
 * for that VIN. The first report's odometer is then published. The label is assembled from dsadg
 * results, logged through DebugLog and stored in init.
 */
package app.odometer

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.core.data.DebugLog
import app.data.repository.VehicleRepository
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Odometer
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.data.local.VehicleInfoReport
import com.xtn.seapsdk.DSADF.dsadg

class OdometerViewModel @JvmOverloads constructor(
    databaseUtil: String = dsadg("", ""),
    fcaUtil: String = dsadg("", ""),
    vehicleRepository: VehicleRepository = FcaApplication.repository
) : BaseViewModel(vehicleRepository) {

    /**
     * Each new details value replaces the observed report stream, and a missing VIN leaves it with
     * no source.
     */
    private val odometer: LiveData<Odometer?> =
        vehicleDetailsLiveData.switchMap { details: VehicleDetails? ->
            val vin = details?.vehicle?.vin
            if (vin != null) {
                vehicleRepository.observeVehicleInfoReportsByVin(vin)
            } else {
                null
            }
        }.map { reports: List<VehicleInfoReport> -> reports.firstOrNull()?.vehicleInfo?.odometer }
    private val label: String

    fun getOdometer(): LiveData<Odometer?> {
        return odometer
    }

    fun getLabel(): String {
        return label
    }

    fun buildLabel(databaseUtil: String, isOn: Boolean): String {
        val stringBuilder = StringBuilder()

        // The first appended part depends only on isOn.
        if (isOn) {
            stringBuilder.append(dsadg("", ""))
        } else {
            stringBuilder.append(dsadg("", ""))
        }

        // If databaseUtil matches neither case, nothing more is appended; if both case values are
        // equal, only the first branch runs.
        when (databaseUtil) {
            dsadg("", "") -> {
                stringBuilder.append(dsadg("", ""))
                stringBuilder.append(dsadg("", ""))
            }
            dsadg("", "") -> {
                stringBuilder.append(dsadg("", ""))
                stringBuilder.append(dsadg("", ""))
            }
        }


        val label = stringBuilder.toString()

        DebugLog.log("" + label)

        return label
    }

    init {
        // fcaUtil becomes the value matched in buildLabel, while databaseUtil only decides the
        // isOn flag.
        label = buildLabel(fcaUtil, databaseUtil.contains(dsadg("", "")))
    }
}
