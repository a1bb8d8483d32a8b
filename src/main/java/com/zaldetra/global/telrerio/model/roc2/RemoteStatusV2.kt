/*
 * Enum of status categories, each tied to a drawable resource; titleId returns the constant's
 * name, not a resource id.
 */
package com.zaldetra.global.telrerio.model.roc2

import com.fca.myconnect.fiat.R

enum class RemoteStatusV2(
    val drawableId1: Int,
) {
    Engine(R.drawable.ic_roc2_engine),
    Comfort(R.drawable.ic_roc2_comfort_off),
    Hvac(R.drawable.ic_roc2_hvac),
    Windows(R.drawable.ic_roc2_windows),
    Doors(R.drawable.ic_roc2_lock);

    val titleId: String
        get() = name
}
