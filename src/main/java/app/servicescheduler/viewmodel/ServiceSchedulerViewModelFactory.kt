/*
 * Builds ServiceSchedulerViewModel2 instances through the saved-state factory, passing each one
 * its SavedStateHandle and the shared repository.
 */
package app.servicescheduler.viewmodel

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import app.data.repository.scheduler.SchedulerRepository

class ServiceSchedulerViewModelFactory(owner: SavedStateRegistryOwner, defaultArgs: Bundle?, private val repository: SchedulerRepository) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    /**
     * Ignores key and modelClass and always builds ServiceSchedulerViewModel2, so the unchecked
     * cast holds only when that class is requested.
     */
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        return ServiceSchedulerViewModel2(handle, repository) as T
    }
}
