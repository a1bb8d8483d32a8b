/*
 * Copies a stored value and unit into a ValueUnit. The @JvmName wrapper avoids a clash with the
 * extension's identical static signature.
 */
package com.zaldetra.global.telrerio.model.tripreport.mapper

import com.zaldetra.global.telrerio.data.local.ValueUnitEntity
import com.zaldetra.global.telrerio.model.utils.ValueUnit

fun ValueUnitEntity.toPresentation(): ValueUnit = ValueUnit(value, unit)

@JvmName("presentationOf")
fun toPresentation(entity: ValueUnitEntity): ValueUnit = entity.toPresentation()
