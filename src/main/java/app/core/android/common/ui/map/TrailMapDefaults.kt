package app.core.android.common.ui.map

import app.core.data.GraphicStyleHelper

/** Defaults of the static trail maps. */
object TrailMapDefaults {
    private const val DEFAULT_SIZE_DP = 250

    /** Default width/height (px) of a static trail map image. */
    fun defaultValue(): Int = GraphicStyleHelper.dpToPxCeil(DEFAULT_SIZE_DP)
}
