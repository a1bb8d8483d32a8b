/*
 * Raw styling of one brand, grouped by component type into maps of GraphicEntityAttribute, all
 * empty by default.
 */
package com.zaldetra.global.telrerio.model.graphic

/**
 * regions maps keys to further GraphicEntityBrand values, so the structure nests to any depth.
 * button adds one more map level than the other groups.
 */
data class GraphicEntityBrand(
    val generic: HashMap<String, GraphicEntityAttribute> = HashMap(),
    val fontBook: HashMap<String, GraphicEntityAttribute> = HashMap(),
    val buttons: HashMap<String, GraphicEntityAttribute> = HashMap(),
    val icons: HashMap<String, GraphicEntityAttribute> = HashMap(),
    val images: HashMap<String, GraphicEntityAttribute> = HashMap(),
    val textInput: HashMap<String, GraphicEntityAttribute> = HashMap(),
    val checkbox: HashMap<String, GraphicEntityAttribute> = HashMap(),
    val radiobutton: HashMap<String, GraphicEntityAttribute> = HashMap(),
    val button: HashMap<String, HashMap<String, GraphicEntityAttribute>> = HashMap(),
    val regions: HashMap<String, GraphicEntityBrand> = HashMap(),
)
