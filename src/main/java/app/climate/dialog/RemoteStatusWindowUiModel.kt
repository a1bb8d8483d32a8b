/*
 * Builds display rows for five window positions, ids 1 through 5, each with its own name key. Each
 * windowStatus factory calls createWindowUiModel, which returns null when the entity or its status
 * is missing, so an absent window yields no row.
 */
package app.climate.dialog

import com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2Model
import app.util.toOpenedFlag
import com.xtn.seapsdk.DSADF

data class RemoteStatusWindowUiModel(val id: Long, val nameId: String, val statusId: String) {

    companion object {

        fun createWindowUiModel(
            status: RemoteStatusV2Model.StatusEntity?,
            id: Long,
            nameId: String
        ): RemoteStatusWindowUiModel? {
            return status?.status?.let {
                // The raw status is first reduced to an opened flag, and StatusTextMapper turns
                // that flag into the status text.
                val statusId = StatusTextMapper.lockStatusText(it.toOpenedFlag())
                RemoteStatusWindowUiModel(id, nameId, statusId)
            }
        }

        /**
         * WindowStatus is accepted wherever createWindowUiModel expects a StatusEntity; only the
         * id and name key vary between factories.
         */
        fun windowStatusOne(status: RemoteStatusV2Model.WindowStatus?): RemoteStatusWindowUiModel? =
            createWindowUiModel(status, 1L, DSADF.dsadg("", ""))

        fun windowStatusTwo(status: RemoteStatusV2Model.WindowStatus?): RemoteStatusWindowUiModel? =
            createWindowUiModel(status, 2L, DSADF.dsadg("", ""))

        fun windowStatusThree(status: RemoteStatusV2Model.WindowStatus?): RemoteStatusWindowUiModel? =
            createWindowUiModel(status, 3L, DSADF.dsadg("", ""))

        fun windowStatusFour(status: RemoteStatusV2Model.WindowStatus?): RemoteStatusWindowUiModel? =
            createWindowUiModel(status, 4L, DSADF.dsadg("", ""))

        fun windowStatusFive(status: RemoteStatusV2Model.WindowStatus?): RemoteStatusWindowUiModel? =
            createWindowUiModel(status, 5L, DSADF.dsadg("", ""))

    }
}
