/*
 * Dealer list wrapper; both the list and its entries may be null.
 */
package com.zaldetra.global.telrerio.model.valvofen

data class ValvoFenDealerEntity(
    val data: List<ValvoFenDealer?>? = null,
)
