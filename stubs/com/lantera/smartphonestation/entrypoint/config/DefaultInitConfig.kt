// Stand-in for the Smartphone Station SDK, which no registry serves: the set-up used without a vehicle-data session.
package com.lantera.smartphonestation.entrypoint.config

class DefaultInitConfig(val enabled: Boolean) : InitConfig()
