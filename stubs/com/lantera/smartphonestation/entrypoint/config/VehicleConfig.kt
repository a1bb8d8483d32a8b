// Stand-in for the Smartphone Station SDK, which no registry serves: the vehicle set-up it is started with; it has no deep-link configuration of its own.
package com.lantera.smartphonestation.entrypoint.config

import com.lantera.smartphonestation.constants.Brand
import com.lantera.smartphonestation.constants.ContainerApp
import com.lantera.smartphonestation.constants.Environment
import com.lantera.smartphonestation.constants.Region
import com.lantera.smartphonestation.model.DeepLinkVersion

class VehicleConfig(
    val showPairingWalkthrough: Boolean,
    val nfcDeepLink: NfcDeepLink?,
    val applicationId: String
) {

    class NfcDeepLink(val url: String, val version: DeepLinkVersion) {

        companion object {
            fun fromConfiguration(
                containerApp: ContainerApp,
                environment: Environment,
                brand: Brand,
                region: Region,
                params: String
            ): NfcDeepLink? = null
        }
    }
}
