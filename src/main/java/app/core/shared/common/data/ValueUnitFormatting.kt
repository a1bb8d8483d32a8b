package app.core.shared.common.data

import app.core.data.convertValueUnit
import com.zaldetra.global.telrerio.model.utils.ValueUnit

/**
 * Formats [value] for display in the user's unit system.
 * Values coming from the vehicle SDK ([isSDK]) are expressed in the metric [unit];
 * otherwise they are expressed in the English unit [unitsEng].
 * [isDouble] keeps one decimal, otherwise the value is rounded to a whole number.
 */
fun formatValueUnit(
    value: Double?,
    unit: String,
    isSDK: Boolean,
    isDouble: Boolean,
    unitsEng: String
): ValueUnit? {
    value ?: return null
    val sourceUnit = if (isSDK) unit else unitsEng
    val pattern = if (isDouble) "#0.0" else "#0"
    return convertValueUnit(value, sourceUnit, patrern = pattern)
}
