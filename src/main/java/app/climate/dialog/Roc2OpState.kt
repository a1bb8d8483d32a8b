/*
 * Either a Roc2Op row with its status and a mutable grey-background flag, or a placeholder that is
 * shown or hidden.
 */
package app.climate.dialog

import com.zaldetra.global.telrerio.model.roc2.Roc2Op

sealed class Roc2OpState {
    data class Data(
        val roc2Op: Roc2Op,
        val status: Roc2Op.Status,
        var isBackgroundGrey: Boolean = false
    ) : Roc2OpState()

    data class Placeholder(val visible: Boolean) : Roc2OpState()
}
