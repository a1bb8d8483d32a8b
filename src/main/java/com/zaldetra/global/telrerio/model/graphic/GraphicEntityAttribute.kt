/*
 * One styling entry in which colours, font and tints are text, while filename and size default to
 * empty text and zero.
 */
package com.zaldetra.global.telrerio.model.graphic

/**
 * The same class serves the fontbook, button, icon, image, input and checkbox maps, so a given
 * entry may leave most fields null.
 */
data class GraphicEntityAttribute(
    val filename: String = "",
    val color: String? = null,
    val font: String? = null,
    val size: Float = 0f,
    val backgroundColor: String? = null,
    val primaryColor: String? = null,
    val navigationBarColor: String? = null,
    val notificationHighColor: String? = null,
    val notificationMediumColor: String? = null,
    val notificationLowColor: String? = null,
    val notificationLowColorGradient: String? = null,
    val notificationHighColorGradient: String? = null,
    val loginTint: String? = null,
    val spinningLoaderTint: String? = null,
    // Style keys of the component states (fontbook entries)
    val normal: String? = null,
    val disabled: String? = null,
    val active: String? = null,
    val error: String? = null,
)
