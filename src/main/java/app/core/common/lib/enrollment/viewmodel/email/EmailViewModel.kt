package app.core.common.lib.enrollment.viewmodel.email

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Loading state shared by the screens of the add-new-vehicle flow. */
class EmailViewModel : ViewModel() {

    private val mutableLoading = MutableLiveData(false)
    val loading: LiveData<Boolean> = mutableLoading

    fun setLoading(loading: Boolean) {
        mutableLoading.value = loading
    }
}
