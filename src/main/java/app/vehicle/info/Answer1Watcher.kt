package app.vehicle.info

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.ViewModelProvider
import app.enrollment.viewmodel.SecurityViewModel

/** Passes the text typed as the first answer of [fragment] to its (activity scoped) [SecurityViewModel]. */
class Answer1Watcher(private val fragment: SecurityQuestionsFragment) : TextWatcher {

    private val viewModel: SecurityViewModel
        get() = ViewModelProvider(fragment.requireActivity())[SecurityViewModel::class.java]

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        viewModel.setAnswer1(s?.toString().orEmpty())
    }
}
