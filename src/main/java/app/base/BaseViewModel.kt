/*
 * Base view model whose LiveData and delegated properties are all stored in a SavedStateHandle
 * under string keys. A model built without a handle gets a new empty one, so nothing is restored.
 */
package app.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

open class BaseViewModel(private val savedStateHandle: SavedStateHandle = SavedStateHandle()) : ViewModel() {

    /**
     * A null initialValue uses the overload without a default, so the LiveData stays unset when
     * the key is absent.
     */
    fun <T> savedLiveData(key: String, initialValue: T? = null): MutableLiveData<T> =
        if (initialValue == null) savedStateHandle.getLiveData(key) else savedStateHandle.getLiveData(key, initialValue)

    fun <T> savedStateLiveData(key: String): MutableLiveData<T> = savedStateHandle.getLiveData(key)

    fun <T> mutableLiveData(key: String): MutableLiveData<T> = savedStateHandle.getLiveData(key)

    fun <T> mutableLiveDataWithDefault(key: String, default: T): MutableLiveData<T> =
        savedStateHandle.getLiveData(key, default)

    fun <T> createLiveData(key: String, default: T): MutableLiveData<T> = savedStateHandle.getLiveData(key, default)

    /**
     * The key defaults to the property name. For example, var count: Int by savedState(default =
     * 0) reads 0 until "count" is set. The unchecked cast lets a null default through for a
     * non-null T.
     */
    fun <T> savedState(key: String? = null, default: T? = null): ReadWriteProperty<Any?, T> =
        object : ReadWriteProperty<Any?, T> {
            @Suppress("UNCHECKED_CAST")
            override fun getValue(thisRef: Any?, property: KProperty<*>): T =
                (savedStateHandle.get<T>(key ?: property.name) ?: default) as T

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
                savedStateHandle[key ?: property.name] = value
            }
        }
}
