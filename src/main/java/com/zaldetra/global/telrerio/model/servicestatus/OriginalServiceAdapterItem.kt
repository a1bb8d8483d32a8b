/*
 * Pairs one OriginalService with an optional currency string for a list row.
 */
package com.zaldetra.global.telrerio.model.servicestatus

import java.io.Serializable

data class OriginalServiceAdapterItem(
    val currency: String?,
    val serviceData: OriginalService,
) : Serializable
