/*
 * A dealer's name, city and state, each optional.
 */
package com.zaldetra.global.telrerio.model.valvofen

data class ValvoFenDealer(
    val name: String? = null,
    val city: String? = null,
    val state: String? = null,
)
