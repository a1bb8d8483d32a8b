/*
 * Four possible sources for a place's details, one of them UNKNOWN.
 */
package com.zaldetra.global.telrerio.model.sendandgo

enum class PoiInfoProvider {
    GOOGLE_MAPS,
    F2M,
    CUSTOM_ADDRESS,
    UNKNOWN,
}
