package app.comfort.binding

import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingAdapter
import androidx.databinding.InverseBindingListener

import com.zaldetra.global.telrerio.view.cpa.ComfortOptionsView
import com.zaldetra.global.telrerio.view.cpa.ComfortSettingsView

/**
 * Binding adapters for ComfortSettingsView to support two-way data binding.
 *
 * These adapters enable the custom view to work with @={} expressions in XML layouts,
 * providing bidirectional synchronization between ViewModel state and UI components.
 */
object ComfortSettingsBindings {

    /**
     * Notifies data binding when the selected index of a ComfortOptionsView changes.
     */
    @BindingAdapter("selectedIndexAttrChanged")
    @JvmStatic
    fun bindSelectedIndexListener(
        view: ComfortOptionsView,
        listener: InverseBindingListener
    ) {
        view.setOnSelectedChangeListener { index ->
            listener.onChange()
        }
    }

    /**
     * Direct listener binding for main option index.
     */
    @BindingAdapter("selectedOptionIndexAttrChanged")
    @JvmStatic
    fun bindSelectedOptionListener(
        view: ComfortSettingsView,
        listener: InverseBindingListener
    ) {
        view.setOnSelectedOptionChangeListener { index ->
            listener.onChange()
        }
    }

    /**
     * Direct listener binding for backup option index.
     */
    @BindingAdapter("selectedBackupOptionIndexAttrChanged")
    @JvmStatic
    fun bindSelectedBackupOptionListener(
        view: ComfortSettingsView,
        listener: InverseBindingListener
    ) {
        view.setOnSelectedBackupOptionChangeListener { index ->
            listener.onChange()
        }
    }
    
    /**
     * Sets the selectedOptionIndex value when changed from the ViewModel.
     * This is the standard binding adapter that maps the LiveData value to the view.
     */
    @BindingAdapter("selectedOptionIndex")
    @JvmStatic
    fun setSelectedOptionIndex(view: ComfortSettingsView, option: Int?) {
        if(view.selectedOptionIndex != option){
            view.selectedOptionIndex = option
        }
    }

    /**
     * Gets the selectedOptionIndex value for two-way binding capture.
     * Required for @={} syntax to capture UI changes and update the ViewModel.
     *
     * When a user selects a new option, this adapter captures that selection
     * and propagates it back to the bound ViewModel LiveData.
     */
    @InverseBindingAdapter(attribute = "selectedOptionIndex")
    @JvmStatic
    fun getSelectedOptionIndex(view: ComfortSettingsView): Int? {
        return view.selectedOptionIndex
    }

    /**
     * Sets the selectedBackupOptionIndex value when changed from the ViewModel.
     */
    @BindingAdapter("selectedBackupOptionIndex")
    @JvmStatic
    fun setSelectedBackupOptionIndex(view: ComfortSettingsView, option: Int) {
        if(view.selectedBackupOptionIndex != option){
            view.selectedBackupOptionIndex = option
        }
    }

    /**
     * Gets the selectedBackupOptionIndex value for two-way binding capture.
     */
    @InverseBindingAdapter(attribute = "selectedBackupOptionIndex")
    @JvmStatic
    fun getSelectedBackupOptionIndex(view: ComfortSettingsView): Int {
        return view.selectedBackupOptionIndex
    }

    /**
     * Sets the defaultOptionIndex value when changed from the ViewModel.
     */
    @BindingAdapter("defaultOptionIndex")
    @JvmStatic
    fun setDefaultOptionIndex(view: ComfortSettingsView, defaultIndex: Int) {
        if(view.defaultOptionIndex!=defaultIndex){
            view.defaultOptionIndex = defaultIndex
        }
    }

    @BindingAdapter("optionsNotSet")
    @JvmStatic
    fun setOptionsNotSet(view: ComfortSettingsView, optionsNotSet: Boolean) {
        if(view.optionsNotSet != optionsNotSet){
            view.optionsNotSet = optionsNotSet
        }
    }

    /**
     * Sets the switch active state when changed from the ViewModel.
     */
    @BindingAdapter("active")
    @JvmStatic
    fun setActive(view: ComfortSettingsView, active: Boolean) {
        if(view.isSwitchChecked() != active){
            view.setActive(active)
        }
    }

    /**
     * Gets the switch active state for two-way binding capture.
     */
    @InverseBindingAdapter(attribute = "active")
    @JvmStatic
    fun getActive(view: ComfortSettingsView): Boolean {
        return view.isSwitchChecked()
    }

    /**
     * Direct listener binding for switch active state.
     */
    @BindingAdapter("activeAttrChanged")
    @JvmStatic
    fun bindActiveListener(
        view: ComfortSettingsView,
        listener: InverseBindingListener
    ) {
        view.setOnActiveChangeListener { button, isChecked ->
            listener.onChange()
        }
    }
}
