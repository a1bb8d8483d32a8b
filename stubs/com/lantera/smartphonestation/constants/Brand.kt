// Stand-in for the Smartphone Station SDK, which no registry serves: the vehicle brand it serves.
package com.lantera.smartphonestation.constants

enum class Brand {
    FIAT
}
