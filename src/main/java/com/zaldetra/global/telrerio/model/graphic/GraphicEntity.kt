/*
 * Root of the raw graphic configuration: a version, plus data holding colour and font maps keyed
 * by nullable names and a map of brands.
 */
package com.zaldetra.global.telrerio.model.graphic

data class GraphicEntity(
    val version: Int? = null,
    val data: Data = Data(),
) {
    data class Data(
        val colors: HashMap<String?, GraphicEntityColor> = HashMap(),
        val fonts: HashMap<String?, String> = HashMap(),
        val brands: HashMap<String, GraphicEntityBrand> = HashMap(),
    )
}
