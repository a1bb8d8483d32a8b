// Stand-in for the Smartphone Station SDK, which no registry serves: the market region.
package com.lantera.smartphonestation.constants

enum class Region {
    EMEA,
    IAP,
    LATAM,
    NAFTA,
    ALL
}
