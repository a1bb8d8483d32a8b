/*
 * Turns a nullable GraphicEntityAttribute into a Drawable through GraphicStyleHelper, and the
 * result may be null.
 */
package app.common

import android.graphics.drawable.Drawable
import app.core.data.GraphicStyleHelper
import com.zaldetra.global.telrerio.model.graphic.GraphicEntityAttribute

val GraphicEntityAttribute?.asDrawable: Drawable?
    get() = GraphicStyleHelper.loadGraphicEntityAttributeDrawable(this)
