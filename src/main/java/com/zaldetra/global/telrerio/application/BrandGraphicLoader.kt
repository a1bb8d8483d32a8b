package com.zaldetra.global.telrerio.application

import app.core.data.GraphicStyleHelper
import com.zaldetra.global.telrerio.model.graphic.BrandGraphicEntity

// Loads the brand graphics with the default arguments.
internal fun loadDefaultBrandGraphicEntity(): BrandGraphicEntity? {
    return GraphicStyleHelper.loadDefaultBrandGraphicEntity()
}
