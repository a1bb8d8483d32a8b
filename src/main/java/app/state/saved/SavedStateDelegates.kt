package app.state.saved

import androidx.lifecycle.SavedStateHandle
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Property delegates that keep their value in a [SavedStateHandle], so it survives process death. */
object SavedStateDelegates {

    /** Stores the property under [key], or under the property's name when no key is given. */
    fun <T> savedStateProperty(handle: SavedStateHandle, key: String? = null): ReadWriteProperty<Any?, T> =
        object : ReadWriteProperty<Any?, T> {
            @Suppress("UNCHECKED_CAST")
            override fun getValue(thisRef: Any?, property: KProperty<*>): T =
                handle.get<T>(key ?: property.name) as T

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
                handle[key ?: property.name] = value
            }
        }

    /** Stores the property under [key]; reads [default] while nothing is stored. */
    fun <T> savedStateProperty(handle: SavedStateHandle, key: String, default: T): ReadWriteProperty<Any?, T> =
        object : ReadWriteProperty<Any?, T> {
            override fun getValue(thisRef: Any?, property: KProperty<*>): T = handle.get<T>(key) ?: default

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
                handle[key] = value
            }
        }
}
