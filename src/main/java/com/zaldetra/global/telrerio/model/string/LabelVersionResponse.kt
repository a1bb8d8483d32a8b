/*
 * Reply carrying an optional Long label version, which is null when absent.
 */
package com.zaldetra.global.telrerio.model.string

data class LabelVersionResponse(
    val version: Long? = null,
)
