/*
 * Supported currencies. symbol comes from java.util.Currency for the constant's name, and
 * stringSelector combines the two, giving for example "USD ($)" in a US locale.
 */
package com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport

import java.util.Currency

enum class TripCurrency {
    USD,
    CAD,
    MXN,
    EUR,
    GBP;

    val symbol: String
        get() = Currency.getInstance(name).symbol

    val stringSelector: String
        get() = "$name ($symbol)"
}
