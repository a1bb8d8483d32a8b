package app.climate.dialog

import com.zaldetra.global.telrerio.model.roc2.Roc2Op

sealed class Roc2OpState {
    data class Data(
        val remoteOperation: Roc2Op,
        val status: Roc2Op.Status,
        var isBackgroundGrey: Boolean = false
    ) : Roc2OpState() {
        val roc2Op: Roc2Op
            get() = remoteOperation
    }

    data class Placeholder(val visible: Boolean) : Roc2OpState()
}
