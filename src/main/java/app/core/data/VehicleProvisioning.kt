/*
 * Maps a VehicleResponse to a ProvisioningState by comparing its regStatus, tc.registration.status
 * and customerRegStatus against fixed strings, and logs each value it checks. stepNames holds 17
 * strings from DSADF.dsadg.
 */
package app.core.data

import com.zaldetra.global.telrerio.model.VehicleResponse
import com.zaldetra.global.telrerio.utils.ProvisioningState
import com.xtn.seapsdk.DSADF

object VehicleProvisioning {

    val stepNames: List<String> = listOf(
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
        DSADF.dsadg("",""),
    )

    /**
     * Checks run in order and the first match wins: ONE, then TWO, then THREE_A and FOUR on
     * combined statuses. Anything that is not matched ends in THREE_B.
     */
    fun resolveProvisioningState(response: VehicleResponse): ProvisioningState {
        Logger.log("VEHICLE PROVISIONING ${response.regStatus}")

        // Only a regStatus equal to one of two strings leads into the detailed checks; any other
        // value goes straight to THREE_B.
        val vinAvailable =
            response.regStatus == DSADF.dsadg("","") ||
                    response.regStatus == DSADF.dsadg("","")

        if (vinAvailable) {
            Logger.log("VEHICLE PROVISIONING ${response.tc?.registration}")
            Logger.log("VEHICLE PROVISIONING ${response.customerRegStatus}")

            val status = response.tc?.registration?.status
            Logger.log("VEHICLE PROVISIONING $status")

            // A null tc also counts here, since the safe call then yields null.
            if (response.tc?.registration == null) {
                return ProvisioningState.ONE
            }
            if (response.tc?.registration?.status == DSADF.dsadg("","")) {
                return ProvisioningState.TWO
            }
            if ((response.regStatus == DSADF.dsadg("","")) && 
                (response.tc?.registration?.status == DSADF.dsadg("",""))
                && response.customerRegStatus == DSADF.dsadg("","")) {
                return ProvisioningState.THREE_A
            }
            if ((response.regStatus == DSADF.dsadg("","")) &&
                (response.tc?.registration?.status == DSADF.dsadg("",""))
                && response.customerRegStatus == DSADF.dsadg("","")) {
                return ProvisioningState.FOUR
            }
        }

        return ProvisioningState.THREE_B
    }

}
