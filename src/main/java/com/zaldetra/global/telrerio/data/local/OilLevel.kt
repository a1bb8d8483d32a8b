/*
 * Serializable holder of an oil level, null when no level was given.
 */
package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

data class OilLevel(
    var level: Int? = null,
) : Serializable
