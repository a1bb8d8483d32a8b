/*
 * Builds and updates a row of remote-operation buttons for a vehicle, and maps operation results
 * to messages. populateButtons sorts the given services, turns each into a RemoteButtonModel
 * through buildButtonModel, and adds one RemoteButtonView per model to the layout.
 * updateButtonStatus and isButtonEnabled later find those views again by matching each child's tag
 * against a service string. Putting a button into LOADING also disables the buttons listed as its
 * dependencies in FcaApplication.remoteOperations. getOperationMessage and canExecuteOperation
 * read that same operation table and the reported vehicle status.
 */
package app.core.data

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.banner.RemoteButtonView
import app.banner.RemoteButtonView.NewRemoteButtonStatus
import app.util.VehicleHelper.areDoorsLocked
import app.util.getLocalizedString
import app.util.setViewDescription
import app.util.VehicleHelper.toActiveFlag
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Service
import com.zaldetra.global.telrerio.model.VehiclesServices
import com.zaldetra.global.telrerio.model.graphic.RemoteButtonModel
import com.zaldetra.global.telrerio.model.remoteoperations.RemoteOperationsEntity
import com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2Model
import com.zaldetra.global.telrerio.model.roc2.Roc2Op
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF
import java.util.Locale

/**
 * Reads the raw JSON resource and parses it with Gson on every call, so each caller gets a new
 * RemoteOperationsEntity and malformed JSON makes Gson throw here.
 */
internal fun loadRemoteOperations(): RemoteOperationsEntity {
    val application = FcaApplication.getInstance()
    val json = readRawResourceAsString(application, R.raw.remote_operations)
    val gson = Gson()
    val gsonModel: RemoteOperationsEntity = gson.fromJson(json, RemoteOperationsEntity::class.java)
    return gsonModel
}

/**
 * The given listener is wrapped in DebouncedClickListener, so the button never calls it directly.
 */
private fun createButton(context: Context, buttonModel: RemoteButtonModel, onClickListener: View.OnClickListener): RemoteButtonView {
    val button = RemoteButtonView(context)
    button.setIcon(buttonModel.icon)
    button.setName(buttonModel.name)
    button.setTag(buttonModel.tag)
    button.setOnClickListener(DebouncedClickListener(onClickListener))
    return button
}

/**
 * Each branch pairs one DSADF.dsadg key with one drawable; context may be null, as
 * updateButtonStatus passes it.
 */
internal fun buildButtonModel(context: Context?, service: String?, status: NewRemoteButtonStatus): RemoteButtonModel? {
    when (service) {
        DSADF.dsadg("", "") -> return RemoteButtonModel(
            GraphicStyleHelper.getDrawableOrNull(
                context,
                R.drawable.ic_roc2_grey_climate_off
            ),
            DSADF.dsadg("", ""), DSADF.dsadg("", ""), status
        )
        DSADF.dsadg("", "") -> return RemoteButtonModel(
            GraphicStyleHelper.getDrawableOrNull(
                context,
                R.drawable.ic_roc2_grey_climate_on
            ),
            DSADF.dsadg("", ""), DSADF.dsadg("", ""), status
        )
        DSADF.dsadg("", "") -> return RemoteButtonModel(
            GraphicStyleHelper.getDrawableOrNull(
                context,
                R.drawable.ic_roc2_grey_climate_on
            ),
            DSADF.dsadg("", ""), DSADF.dsadg("", ""), status
        )
        DSADF.dsadg("", "") -> return RemoteButtonModel(
            GraphicStyleHelper.getDrawableOrNull(
                context,
                R.drawable.ic_roc2_grey_lock
            ),
            DSADF.dsadg("", ""), DSADF.dsadg("", ""), status
        )
        DSADF.dsadg("", "") -> return RemoteButtonModel(
            GraphicStyleHelper.getDrawableOrNull(
                context,
                R.drawable.ic_roc2_grey_unlock
            ),
            DSADF.dsadg("", ""), DSADF.dsadg("", ""), status
        )
        DSADF.dsadg("", "") -> return RemoteButtonModel(
            GraphicStyleHelper.getDrawableOrNull(
                context,
                R.drawable.ic_roc2_grey_horn
            ),
            DSADF.dsadg("", ""), DSADF.dsadg("", ""), status
        )
        DSADF.dsadg("", "") -> return RemoteButtonModel(
            GraphicStyleHelper.getDrawableOrNull(
                context,
                R.drawable.ic_roc2_grey_start
            ),
            DSADF.dsadg("", ""), DSADF.dsadg("", ""), status
        )
        DSADF.dsadg("", "") -> return RemoteButtonModel(
            GraphicStyleHelper.getDrawableOrNull(
                context,
                R.drawable.ic_roc2_grey_stop
            ),
            DSADF.dsadg("", ""), DSADF.dsadg("", ""), status
        )
        DSADF.dsadg("", "") -> return RemoteButtonModel(
            GraphicStyleHelper.getDrawableOrNull(
                context,
                R.drawable.ic_roc2_grey_lights
            ),
            DSADF.dsadg("", ""), DSADF.dsadg("", ""), status
        )
    }
    // Reached for a null service or any key with no branch, which lets populateButtons drop that
    // service through mapNotNull.
    return null
}

internal fun populateButtons(
    context: Context?,
    layout: LinearLayout?,
    services: List<Service>,
    callback: View.OnClickListener
): LinearLayout? {
    // With a null context nothing is built, and the layout comes back untouched.
    if (context != null) {
        val servicesOrder = listOf(
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", "")
        )
        // Services are shown in the order given by servicesOrder
        val servicesAux = services.sortedWith(compareBy { servicesOrder.indexOf(it.getService()) })
        val buttonsModels = servicesAux
            .mapNotNull { buildButtonModel(context, it.getService(), NewRemoteButtonStatus.ENABLED) }

        // Clearing first keeps repeated calls from stacking duplicate buttons.
        layout?.removeAllViews()
        // Set from the filtered model count, not from the input list; for example, 9 services of
        // which 2 are unknown give a weightSum of 7.
        layout?.weightSum = buttonsModels.size.toFloat()

        // map is used only for its side effects, and the resulting list is thrown away.
        buttonsModels.map { buttonModel ->
            val button = createButton(
                context,
                buttonModel,
                callback
            )
            // Tags with no string array get no view description.
            getButtonArrayRes(buttonModel.getTag())?.let {
                val descriptionsArray: Array<CharSequence> =
                    context.resources.getTextArray(it)
                setViewDescription(button, descriptionsArray)
            }
            layout?.addView(button)
            // Status is applied after addView, and always as ENABLED on first build.
            button.applyStatus(buttonModel.status)
        }

        if (buttonsModels.isEmpty()) {
            layout?.visibility = View.GONE
        } else {
            layout?.visibility = View.VISIBLE
        }
    }
    return layout
}

/**
 * Returns the string-array id holding a button's view descriptions, or null for an unknown tag.
 */
internal fun getButtonArrayRes(tag: String): Int? {
    when (tag) {
        DSADF.dsadg("", "") -> return R.array.V_RO_013
        DSADF.dsadg("", "") -> return R.array.V_RO_012
        DSADF.dsadg("", "") -> return R.array.V_RO2_021
        DSADF.dsadg("", "") -> return R.array.V_RO_001
        DSADF.dsadg("", "") -> return R.array.V_RO_000
        DSADF.dsadg("", "") -> return R.array.V_RO_004
        DSADF.dsadg("", "") -> return R.array.V_RO_002
        DSADF.dsadg("", "") -> return R.array.V_RO_003
        DSADF.dsadg("", "") -> return R.array.V_RO_014
    }
    return null
}

/**
 * Reports the status of the first child whose tag equals the service name; a null layout or no
 * match gives false.
 */
internal fun isButtonEnabled(buttonsLayout: LinearLayout?, service: VehiclesServices): Boolean {
    buttonsLayout ?: return false

    for (i in 0 until buttonsLayout.childCount) {
        // Assumes every child is a RemoteButtonView; any other child view makes the cast throw.
        val button = buttonsLayout.getChildAt(i) as RemoteButtonView
        if (button.getTag() == service.getService()) {
            return button.buttonStatus == NewRemoteButtonStatus.ENABLED
        }
    }
    return false
}

/**
 * Returns a model rebuilt without a context for the matched button, or null when the layout is
 * null or no tag matches.
 */
internal fun updateButtonStatus(buttonsLayout: LinearLayout?, tag: String?, status: NewRemoteButtonStatus): RemoteButtonModel? {
    buttonsLayout ?: return null

    // Only LOADING cascades, and dependents get DISABLED, which does not cascade again, so the
    // recursion through updateDependentStatus stops after one level.
    if (status === NewRemoteButtonStatus.LOADING) {
        tag?.let { updateDependentStatus(buttonsLayout, it, NewRemoteButtonStatus.DISABLED) }
    }
    for (i in 0 until buttonsLayout.childCount) {
        val button = buttonsLayout.getChildAt(i) as RemoteButtonView
        if (button.getTag() == tag) {
            button.applyStatus(status)

            return buildButtonModel(null, tag, status)
        }
    }
    return null
}

/**
 * Looks up the operation for this tag in the nested remote-operations map, under a fixed outer
 * key, and pushes the status to each dependency tag.
 */
fun updateDependentStatus(buttonsLayout: LinearLayout, tag: String, status: NewRemoteButtonStatus) {
    val operationEntity = FcaApplication
        .remoteOperations
        .remoteOperations[DSADF.dsadg(
        "",
        ""
    )]?.get(tag)
    // A missing entry or a null dependency list leaves all other buttons unchanged.
    operationEntity?.dependency?.forEach { updateButtonStatus(buttonsLayout, it, status) }
}

/**
 * Acts only on the child at index 0; an empty layout is left alone.
 */
fun updateFirstButtonStatus(buttonsLayout: LinearLayout, status: NewRemoteButtonStatus) {
    if (buttonsLayout.childCount > 0) {
        val button = buttonsLayout.getChildAt(0) as RemoteButtonView
        button.applyStatus(status)
    }
}

/**
 * The when covers every NewRemoteButtonStatus value, so each status maps to exactly one view state
 * setter.
 */
private fun RemoteButtonView.applyStatus(status: NewRemoteButtonStatus) {
    when (status) {
        NewRemoteButtonStatus.DISABLED -> setDisabledState()
        NewRemoteButtonStatus.ENABLED -> setEnabledState()
        NewRemoteButtonStatus.LOADING -> setLoadingState()
        NewRemoteButtonStatus.DONE -> setDoneState()
        NewRemoteButtonStatus.FAILED -> setFailedState()
        NewRemoteButtonStatus.TIMEOUT -> setTimeoutState()
    }
}

/**
 * Selects the success, error or timeout text of the operation found by operationId, from the key
 * commandStatus matches.
 */
fun getOperationMessage(operationId: String?, commandStatus: String?): String {
    val operationEntity = FcaApplication
        .remoteOperations
        .remoteOperations[DSADF
        .dsadg("", "")]?.let { it[operationId] }
    operationEntity?.let {
        // Uppercasing with Locale.ENGLISH keeps the match independent of the device locale.
        when(commandStatus?.uppercase(Locale.ENGLISH)) {
            DSADF.dsadg(
                "",
                ""
            ) -> {
                return getLocalizedString(it.successMessage)
            }
            DSADF.dsadg("", "") -> {
                return getLocalizedString(it.errorMessage)
            }
            DSADF.dsadg("", "") -> {
                return getLocalizedString(it.errorMessage)
            }
            DSADF.dsadg("", "") -> {
                return getLocalizedString(it.errorMessage)
            }
            DSADF.dsadg("", "") -> {
                return getLocalizedString(it.errorMessage)
            }
            DSADF.dsadg("", "") -> {
                return getLocalizedString(it.errorMessage)
            }
            DSADF.dsadg("", "") -> {
                return getLocalizedString(it.errorMessage)
            }
            DSADF.dsadg("", "") -> {
                return getLocalizedString(it.errorMessage)
            }
            DSADF.dsadg("", "") -> {
                return getLocalizedString(it.errorMessage)
            }
            else -> return getLocalizedString(it.timeoutMessage)
        }
    }
    // Returned when no operation entry exists for operationId.
    return DSADF.dsadg("", "")
}

// True when the reported vehicle status already matches the result of the operation
fun canExecuteOperation(
    operation: Roc2Op?,
    remoteStatus: RemoteStatusV2Model.Get.Response?,
    isEV: Boolean?,
    isRoc2StatusRetrieved: Boolean = false
): Boolean {
    // Without the operation, the status response and the retrieved flag, the result is always
    // false.
    if (operation != null && remoteStatus != null && isRoc2StatusRetrieved) {
        // These flags stay null when the matching part of the response is missing, and a null
        // never equals true or false, so that operation's branch cannot match.
        val isDoorsLocked = remoteStatus.doors?.let { areDoorsLocked(it) }
        val isEngineActive = remoteStatus.engine?.status?.let { toActiveFlag(it) }
        val isEVRunning = remoteStatus.evRunning?.status?.let { toActiveFlag(it) }
        if (Roc2Op.Lock == operation && isDoorsLocked == true) {
            return true
        } else if (Roc2Op.Unlock == operation && isDoorsLocked == false) {
            return true
        } else if (Roc2Op.Start == operation && isEngineActive == true) {
            return true
        } else if (Roc2Op.Cancel == operation && isEngineActive == false) {
            return true
        } else if (Roc2Op.PreCondOn == operation && true == isEV && isEV == isEVRunning) {
            return true
        } else if (Roc2Op.PreCondOff == operation && true == isEV && isEVRunning == false) {
            return true
        }
    }
    return false
}
