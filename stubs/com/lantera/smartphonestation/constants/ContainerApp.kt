// Stand-in for the Smartphone Station SDK, which no registry serves: the app it runs inside.
package com.lantera.smartphonestation.constants

enum class ContainerApp {
    GMA
}
