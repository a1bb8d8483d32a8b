/*
 * Every input writes straight into the activity-scoped ServiceHistoryViewModel, which owns the
 * form state, judges validity and performs the save or delete; the fragment only mirrors it. With
 * a record argument, the mileage and date fields are prefilled and pushed into the view model and
 * a delete button appears; without one, the form starts empty. Outcomes come back as LiveData:
 * saving drives the loader, the error event pops back, and validation or failure events show an
 * error banner.
 */
package com.zaldetra.global.telrerio.fragment.serviceandmaintenance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.banner.showNotificationBanner
import app.base.BaseFragment
import app.core.data.observeLiveData
import app.core.data.parseNumber
import app.recall.viewmodel.ServiceHistoryViewModel
import app.util.getLocalizedString
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.BannerType
import com.xtn.seapsdk.DSADF

/**
 * Adds a service record made outside the dealer network, or edits ([AddOrEditHistoryRecordFragmentArgs.serviceHistoryItem])
 * or deletes one; saving refreshes the history list of the shared [ServiceHistoryViewModel].
 */
class AddOrEditHistoryRecordFragment : BaseFragment() {

    private val viewModel: ServiceHistoryViewModel by activityViewModels()

    private val args: AddOrEditHistoryRecordFragmentArgs by lazy {
        AddOrEditHistoryRecordFragmentArgs.fromBundle(arguments ?: Bundle())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_add_or_edit_history_record, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val item = args.serviceHistoryItem

        // Only mileage and date take the record's values; the other four fields start empty even
        // when editing.
        bindInput(view, R.id.mileage_edit_text, item?.odometer) { viewModel.setMileage(it?.let(::parseNumber)) }
        bindInput(view, R.id.date_edit_text, item?.date) { viewModel.setDate(it) }
        bindInput(view, R.id.description_edit_text, null) { viewModel.setDescription(it) }
        bindInput(view, R.id.workshop_name_edit_text, null) { viewModel.setWorkshopName(it) }
        bindInput(view, R.id.invoice_number_edit_text, null) { viewModel.setInvoiceNumber(it) }
        bindInput(view, R.id.operator_name_edit_text, null) { viewModel.setOperatorName(it) }

        val categories: LinearLayout = view.findViewById(R.id.categories_container)
        // Each new category list rebuilds all the checkboxes, reading their ticks from the
        // categories selected at that moment.
        viewModel.categoryList.observe(viewLifecycleOwner) { list ->
            categories.removeAllViews()
            list.orEmpty().forEach { category ->
                categories.addView(CheckBox(view.context).apply {
                    text = category.id.toString()
                    isChecked = viewModel.selectedCategories.value?.contains(category) == true
                    // The listener is attached after isChecked is set, so building a box does not
                    // change the selection.
                    setOnCheckedChangeListener { _, checked ->
                        val selected = viewModel.selectedCategories.value.orEmpty()
                        viewModel.setSelectedCategories(if (checked) selected + category else selected - category)
                    }
                })
            }
        }

        val saveButton: Button = view.findViewById(R.id.save_button)
        saveButton.text = getLocalizedString(DSADF.dsadg("", ""))
        // Save is enabled only when formValid is exactly true; null counts as invalid.
        viewModel.formValid.observe(viewLifecycleOwner) { saveButton.isEnabled = it == true }
        // The flag tells the view model whether this is an edit, that is, whether a record was
        // passed in.
        saveButton.setOnClickListener { viewModel.saveServiceHistory(item != null) }

        if (item != null) {
            view.findViewById<Button>(R.id.delete_button).apply {
                text = getLocalizedString(DSADF.dsadg("", ""))
                show()
                setOnClickListener { viewModel.deleteServiceHistory() }
            }
        }

        viewModel.saving.observe(viewLifecycleOwner) { if (it) showLoader() else hideLoader() }
        // An error event closes the screen rather than showing a banner.
        viewModel.errorEvent.observeLiveData(viewLifecycleOwner) { findNavController().popBackStack() }
        viewModel.validationErrorEvent.observeLiveData(viewLifecycleOwner) { showError(getLocalizedString(it)) }
        viewModel.failureEvent.observeLiveData(viewLifecycleOwner) { showError(getLocalizedString(DSADF.dsadg("", ""))) }
    }

    private fun bindInput(root: View, id: Int, initial: String?, onChanged: (String?) -> Unit) {
        root.findViewById<EditText>(id).apply {
            // The initial value is also sent to onChanged, because setText runs before the text
            // listener is attached and would otherwise never reach the view model.
            if (initial != null) {
                setText(initial)
                onChanged(initial)
            }
            doAfterTextChanged { onChanged(it?.toString()) }
        }
    }

    private fun showError(title: String) {
        showNotificationBanner(hostActivity.supportFragmentManager, BannerType.ERROR, title, null)
    }
}
