/*
 * Models the rows of the remote status list. Default rows carry an id, icon, name text and status
 * text, while the Windows row holds child window models and has a fixed id, icon and name. The
 * Factory functions turn nullable entities from RemoteStatusV2Model into Default rows: they read a
 * flag with toActiveFlag and pass it to StatusTextMapper for the status text. Ids 1 to 9 are fixed
 * per kind, with 7 taken by Windows, so the adapter can report them as stable ids.
 */
package app.climate.dialog

import androidx.annotation.DrawableRes
import app.util.VehicleHelper.areDoorsLocked
import app.util.toActiveFlag
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2Model
import com.xtn.seapsdk.DSADF

sealed class StatusItem(
    open val id: Long,
    @param:DrawableRes open val drawableId: Int,
    open val nameId: String
) {
    data class Default(
        override val id: Long,
        @param:DrawableRes override val drawableId: Int,
        override val nameId: String,
        val statusId: String
    ) : StatusItem(id, drawableId, nameId)

    /**
     * Only children is a constructor property, so equals, hashCode and copy of Windows rows depend
     * on children alone, while id, icon and name are the same for every instance.
     */
    data class Windows(
        val children: List<RemoteStatusWindowUiModel>
    ) : StatusItem(
        id = 7L,
        drawableId = R.drawable.ic_roc2_windows,
        nameId = DSADF.dsadg("", "")
    )

    /**
     * Each function builds a new row per call from the given entity and keeps no state.
     */
    companion object Factory {

        fun engineItem(
            entity: RemoteStatusV2Model.StatusEntity?
        ): StatusItem {

            // This is null when the entity or its status is null, which makes the mapper return
            // its fallback text.
            val isOn = entity?.status?.toActiveFlag()

            return StatusItem.Default(
                id = 1L,
                drawableId = R.drawable.ic_roc2_engine,
                nameId = DSADF.dsadg("", ""),
                statusId = StatusTextMapper.engineStatusText(isOn)
            )
        }

        fun lockItem(
            entity: RemoteStatusV2Model.DoorsEntity
        ): StatusItem {

            // areDoorsLocked can give null, and ?.not() keeps it null, so lockText then uses its
            // else text.
            val locked = entity.areDoorsLocked()


            return StatusItem.Default(
                id = 2L,
                drawableId = R.drawable.ic_roc2_lock,
                nameId = DSADF.dsadg("", ""),
                statusId = StatusTextMapper.lockStatusText(locked?.not())
            )
        }

        fun pritarexItem(
            entity: RemoteStatusV2Model.StatusEntity?
        ): StatusItem {

            val open = entity
                ?.status
                ?.toActiveFlag()


            return StatusItem.Default(
                id = 3L,
                drawableId = R.drawable.ic_roc2_pritarex,
                nameId = DSADF.dsadg("", ""),
                statusId = StatusTextMapper.lockStatusText(open)
            )
        }

        fun hvacItem(
            entity: RemoteStatusV2Model.HvacEntity?
        ): StatusItem {

            // The whole entity is passed because hvacText reads its status itself.
            return StatusItem.Default(
                id = 4L,
                drawableId = R.drawable.ic_roc2_hvac,
                nameId = DSADF.dsadg("", ""),
                statusId = StatusTextMapper.hvacStatusText(entity)
            )
        }

        fun comfortItem(
            entity: RemoteStatusV2Model.StatusEntity?
        ): StatusItem {

            val active = entity
                ?.status
                ?.toActiveFlag()

            return StatusItem.Default(
                id = 5L,
                drawableId = R.drawable.ic_roc2_comfort_off,
                nameId = DSADF.dsadg("", ""),
                statusId = StatusTextMapper.engineStatusText(active)
            )
        }

        fun trunkItem(
            entity: RemoteStatusV2Model.StatusEntity?
        ): StatusItem {

            // Every factory uses this null-safe chain, so a missing entity never throws and only
            // changes the chosen text.
            val open = entity
                ?.status
                ?.toActiveFlag()

            return StatusItem.Default(
                id = 6L,
                drawableId = R.drawable.ic_roc2_trunk,
                nameId = DSADF.dsadg("", ""),
                statusId = StatusTextMapper.lockStatusText(open)
            )
        }

        /**
         * Uses the same lockStatusText strings as the trunk row.
         */
        fun liftgateItem(
            entity: RemoteStatusV2Model.StatusEntity?
        ): StatusItem {

            val open = entity
                ?.status
                ?.toActiveFlag()

            return StatusItem.Default(
                id = 8L,
                drawableId = R.drawable.ic_roc2_liftgate,
                nameId = DSADF.dsadg("", ""),
                statusId = StatusTextMapper.lockStatusText(open)
            )
        }


        fun startItem(
            entity: RemoteStatusV2Model.StatusEntity?
        ): StatusItem {

            val allowed = entity
                ?.status
                ?.toActiveFlag()

            return StatusItem.Default(
                id = 9L,
                drawableId = R.drawable.ic_roc2_start,
                nameId = DSADF.dsadg("", ""),
                statusId = StatusTextMapper.startStatusText(allowed)
            )
        }

    }
}
