/*
 * Turns nullable status flags into display strings. The engine, lock, start and toggle functions
 * delegate to matching ...Text functions, which pick a string from DSADF.dsadg for true, false or
 * null. hvacText instead reads the HVAC entity. It returns a fallback string when the entity, its
 * status or its flag is missing, and otherwise chooses by whether the status is AUTO or ON.
 */
package app.climate.dialog

import app.util.toActiveFlag
import com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2Model
import com.xtn.seapsdk.DSADF

object StatusTextMapper {



    @Suppress("SpellCheckingInspection")
    fun engineStatusText(isOn: Boolean?): String =
        engineText(isOn)

    @Suppress("SpellCheckingInspection")
    fun lockStatusText(isLocked: Boolean?): String =
        lockText(isLocked)

    @Suppress("SpellCheckingInspection")
    fun hvacStatusText(hvacEntity: RemoteStatusV2Model.HvacEntity?): String =
        hvacText(hvacEntity)


    @Suppress("SpellCheckingInspection")
    fun startStatusText(canStart: Boolean?): String =
        startText(canStart)

    fun toggleStatusText(isOn: Boolean?): String =
        toggleText(isOn)

    fun toggleText(isOn: Boolean?): String =
        when (isOn) {
            true -> DSADF.dsadg("", "")
            false -> DSADF.dsadg("", "")
            else -> DSADF.dsadg("", "")
        }

    fun lockText(isLocked: Boolean?): String =
        when (isLocked) {
            true -> DSADF.dsadg("", "")
            false -> DSADF.dsadg("", "")
            else -> DSADF.dsadg("", "")
        }

    fun engineText(isOn: Boolean?): String =
        when (isOn) {
            true -> DSADF.dsadg("", "")
            false -> DSADF.dsadg("", "")
            else -> DSADF.dsadg("", "")
        }

    fun startText(canStart: Boolean?): String =
        when (canStart) {
            true -> DSADF.dsadg("", "")
            false -> DSADF.dsadg("", "")
            else -> DSADF.dsadg("", "")
        }

    fun hvacText(hvacEntity: RemoteStatusV2Model.HvacEntity?): String {

        // The early return also smart-casts hvacEntity to non-null for the when below.
        val isOn = hvacEntity?.status?.toActiveFlag() ?: return DSADF.dsadg("", "")

        // AUTO and ON share one string, and every other status gets the second.
        return when (hvacEntity.status) {
            com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2Model.Status.AUTO,
            com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2Model.Status.ON -> DSADF.dsadg("", "")

            else -> DSADF.dsadg("", "")
        }
    }
}
