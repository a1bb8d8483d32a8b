// Stand-in for the Smartphone Station SDK, which no registry serves: the set-up used with the app's vehicle-data session.
package com.lantera.smartphonestation.entrypoint.config

import com.lantera.smartphonestation.exposed.PimsBundle

class LanteraInitConfig(val pimsBundle: PimsBundle, val extra: Any?, val enabled: Boolean) : InitConfig()
