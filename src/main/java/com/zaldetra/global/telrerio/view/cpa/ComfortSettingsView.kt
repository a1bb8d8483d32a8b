/*
 * Builds a titled comfort-setting row with an on/off switch, a primary option list and a backup
 * option list that appears only for certain primary choices. The title, image, option arrays and
 * backup-enabling indexes are read once from XML attributes in init. Every change to the switch,
 * the selection or either option list ends in refreshBackupState, which sets whether the backup
 * list is enabled and visible. Callers get primary and switch changes through listeners stored
 * here, while backup selections are passed straight to the backup options view.
 */
package com.zaldetra.global.telrerio.view.cpa

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.nav.alertdialog.StyleableIds
import app.util.gone
import app.util.goneIf
import app.util.setInvisibleIf
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class ComfortSettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val titleTextView: LocalizedTextView
    private val imageView: ImageView
    private val optionsView: ComfortOptionsView
    private val backupOptionsView: ComfortOptionsView
    private val backupOptionsContainer: View
    private val optionsNotSetContainer: ConstraintLayout
    private val optionsNotSetTextView: LocalizedTextView
    private val switchButton: CompoundButton

    /**
     * Primary option indexes for which a backup choice is offered. It is empty when the attribute
     * is absent, which keeps the backup container gone.
     */
    private val backupEnabledIndexes: IntArray

    init {
        addView(
            LayoutInflater.from(context)
                .inflate(R.layout.comfort_settings_view, this, false)
        )
        titleTextView = findViewById(R.id.title_text_view)
        imageView = findViewById(R.id.image_view)
        optionsView = findViewById(R.id.comfort_options_view)
        backupOptionsView = findViewById(R.id.backup_comfort_options_view)
        backupOptionsContainer = findViewById(R.id.backup_options_container)
        optionsNotSetContainer = findViewById(R.id.options_not_set_container)
        optionsNotSetTextView = findViewById(R.id.options_not_set_text_view)
        switchButton = findViewById(R.id.switch_button)

        // Attributes are read by position in the styleable array, and each resource lookup uses -1
        // to mean the attribute is missing. The typed array is recycled at the end of init.
        val a = context.obtainStyledAttributes(
            attrs,
            StyleableIds.ButtonStyleable.ComfortSettingsViewAttrs,
            defStyleAttr,
            defStyleRes
        )

        titleTextView.setStyleFromJson(DSADF.dsadg("", ""))
        setTitleText(a.getString(5))
        setImageResource(a.getResourceId(4, -1))
        a.getResourceId(1, -1).also { stringArrayResId ->
            if (stringArrayResId != -1) {
                setOptionStrings(resources.getStringArray(stringArrayResId))
            }
        }
        setOptionsNotSetString(a.getString(2))

        setBackupOptionStrings(
            a.getResourceId(0, -1).let { stringArrayResId ->
                if (stringArrayResId == -1) {
                    emptyArray()
                } else {
                    resources.getStringArray(stringArrayResId)
                }
            }
        )

        backupEnabledIndexes =
            a.getResourceId(3, -1).let { intArrayResId ->
                if (intArrayResId == -1) {
                    intArrayOf()
                } else {
                    resources.getIntArray(intArrayResId)
                }
            }

        // Both lists start enabled or disabled to match the switch state inflated from the layout,
        // before any listener is attached.
        optionsView.isEnabled = switchButton.isChecked
        backupOptionsView.isEnabled = switchButton.isChecked
        switchButton.setOnCheckedChangeListener { buttonView, isChecked ->
            optionsView.isEnabled = isChecked
            optionsView.isClickable = isChecked
            // Turning the switch on or off clears a pending not-set state: the default index is
            // selected and reported to the listener as if the user had picked it. That selection
            // goes through selectedOptionIndex, which applies it only while the options view is
            // enabled.
            if (optionsNotSet == true) {
                optionsNotSet = false
                selectedOptionIndex = defaultOptionIndex
                onSelectedOptionChangeListener?.onOptionSelected(defaultOptionIndex)
            }
            refreshBackupState()
            onActiveChangeListener?.onCheckedChanged(buttonView, isChecked)
        }
        optionsView.setOnSelectedChangeListener {
            // Selections made while the switch is off are neither reported nor used to refresh the
            // backup state.
            if (optionsView.isEnabled) {
                refreshBackupState()
                onSelectedOptionChangeListener?.onOptionSelected(it)
            }
        }

        a.recycle()
    }

    var defaultOptionIndex: Int = 0

    /**
     * Null resets the selection to defaultOptionIndex; for example, with a default of 0, assigning
     * null selects index 0. Writes are dropped while the options view is disabled.
     */
    var selectedOptionIndex: Int?
        get() = optionsView.selectedIndex
        set(value) {
            if (optionsView.isEnabled) {
                optionsView.selectedIndex = value ?: defaultOptionIndex
                refreshBackupState()
            }
        }

    var selectedBackupOptionIndex: Int
        get() = backupOptionsView.selectedIndex
        set(value) {
            backupOptionsView.selectedIndex = value
        }

    private var onSelectedOptionChangeListener: ComfortOptionsView.OnOptionSelectedListener? = null

    private var onActiveChangeListener: CompoundButton.OnCheckedChangeListener? = null

    /**
     * Shows the backup options only while active, with a selected option that allows a backup
     * and with backup options available.
     */
    fun refreshBackupState() {
        // Worked case: with indexes [1, 2], the switch on and backup options present, selecting 1
        // shows the container and selecting 0 hides it. Because of the short-circuit,
        // backupEnabledIndexes is only read while the switch is checked.
        val disabledByOption = !isSwitchChecked()
                || optionsView.selectedIndex !in backupEnabledIndexes
                || backupOptionsView.options.isEmpty()
        backupOptionsView.isEnabled = !disabledByOption
        backupOptionsContainer.goneIf(disabledByOption)
    }

    fun setTitleText(titleText: String?) {
        titleTextView.text = StringUtils.getStringfromJson(titleText.toString())
    }

    fun setImageResource(@DrawableRes resId: Int) {
        // -1 is the missing-resource value passed from init, so it hides the image instead of
        // loading it.
        if (resId == -1) {
            imageView.gone()
        } else {
            imageView.setImageResource(resId)
            imageView.show()
        }
    }

    private fun setOptionStrings(optionStrings: Array<String>) {
        optionsView.options = optionStrings
        refreshBackupState()
    }

    fun setOptionsNotSetString(optionsNotSetString: String?) {
        optionsNotSetTextView.text = StringUtils.getStringfromJson(optionsNotSetString.toString())
    }

    fun setBackupOptionStrings(backupOptionStrings: Array<String>) {
        backupOptionsView.options = backupOptionStrings
        refreshBackupState()
    }

    fun setOnSelectedOptionChangeListener(listener: ComfortOptionsView.OnOptionSelectedListener) {
        onSelectedOptionChangeListener = listener
    }

    fun setOnSelectedBackupOptionChangeListener(listener: ComfortOptionsView.OnOptionSelectedListener) {
        // Backup changes skip this view, so they are reported without any switch or enablement
        // check.
        backupOptionsView.setOnSelectedChangeListener(listener)
    }

    fun setActive(active: Boolean) {
        switchButton.isChecked = active
    }

    fun isSwitchChecked() = switchButton.isChecked

    fun setOnActiveChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        onActiveChangeListener = listener
    }

    var optionsNotSet: Boolean? = null
        set(value) {
            // Only true hides the options and only false hides the not-set container; null matches
            // neither test.
            optionsView.setInvisibleIf(value == true)
            optionsNotSetContainer.setInvisibleIf(value == false)
            if (value == true)
                switchButton.isChecked = false
            // The field is stored after the switch is unchecked, so the switch listener fired by
            // that uncheck still sees the previous value and does not immediately undo a newly set
            // true.
            field = value
        }


}
