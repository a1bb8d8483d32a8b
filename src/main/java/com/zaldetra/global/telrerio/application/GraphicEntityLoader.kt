/*
 * Loads the GraphicEntity through GraphicStyleHelper with the application instance, passing
 * isLocal through unchanged; the result may be null.
 */
package com.zaldetra.global.telrerio.application

import app.core.data.GraphicStyleHelper
import com.zaldetra.global.telrerio.model.graphic.GraphicEntity

// Loads the GraphicEntity for the application.
internal suspend fun loadGraphicEntityFor(isLocal: Boolean): GraphicEntity? {
    return GraphicStyleHelper.loadGraphicEntity(FcaApplication.getInstance(), isLocal)
}
