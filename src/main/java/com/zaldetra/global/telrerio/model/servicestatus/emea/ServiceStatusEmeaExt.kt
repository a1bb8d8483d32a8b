/*
 * Maps a nullable status code to ServiceStatusGlobal while ignoring case; a null or unmatched code
 * gives null.
 */
package com.zaldetra.global.telrerio.model.servicestatus.emea

import com.zaldetra.global.telrerio.model.servicestatus.ServiceStatusGlobal

fun String?.getEmeaServiceId(): ServiceStatusGlobal? =
    this?.let { code -> ServiceStatusGlobal.values().firstOrNull { it.name.equals(code, ignoreCase = true) } }
