/*
 * An RGBA colour as four doubles, all zero by default, including alpha.
 */
package com.zaldetra.global.telrerio.model.graphic

data class GraphicEntityColor(
    val r: Double = 0.0,
    val g: Double = 0.0,
    val b: Double = 0.0,
    val a: Double = 0.0,
)
