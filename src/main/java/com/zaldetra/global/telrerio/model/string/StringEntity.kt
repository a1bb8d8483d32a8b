/*
 * A versioned map from string keys to values, empty and at version 0 by default.
 */
package com.zaldetra.global.telrerio.model.string

data class StringEntity(
    val version: Long = 0L,
    val strings: HashMap<String, String> = HashMap(),
)
