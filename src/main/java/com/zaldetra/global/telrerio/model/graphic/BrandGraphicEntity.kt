/*
 * Resolved brand styling: attribute maps per component type, colours and tints as ints, and a logo
 * drawable.
 */
package com.zaldetra.global.telrerio.model.graphic

import android.graphics.drawable.Drawable

/**
 * button nests one more map level than the other groups, keyed first by an outer name and then by
 * attribute key.
 */
data class BrandGraphicEntity(
    val brandNamespace: String?,
    val fontBook: HashMap<String, GraphicEntityAttribute>,
    val buttons: HashMap<String, GraphicEntityAttribute>,
    val icons: HashMap<String, GraphicEntityAttribute>,
    val textInput: HashMap<String, GraphicEntityAttribute>,
    val button: HashMap<String, HashMap<String, GraphicEntityAttribute>>,
    val radiobutton: HashMap<String, GraphicEntityAttribute>,
    val checkBox: HashMap<String, GraphicEntityAttribute>,
    val backgroundColor: Int,
    val appLogo: Drawable?,
    val loginTint: Int,
    val spinningLoaderTint: Int,
) {
    /**
     * A lower-case alias that returns the checkBox map itself.
     */
    val checkbox: HashMap<String, GraphicEntityAttribute>
        get() = checkBox

    /** The brand's image, shown as background of the dashboard header. */
    val backgroundImage: Drawable?
        get() = appLogo
}
