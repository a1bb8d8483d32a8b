// Stand-in for the Smartphone Station SDK, which no registry serves: the sign-in state of the vehicle-data service, as the app hands it over.
package com.lantera.smartphonestation.exposed

class PimsBundle(val authStateManager: Any?, val loginState: Any?)
