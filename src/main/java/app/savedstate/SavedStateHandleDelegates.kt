package app.savedstate

import androidx.lifecycle.SavedStateHandle
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Delegate that keeps the property's value in this [SavedStateHandle] under [key]. */
fun <T> SavedStateHandle.property(key: String): ReadWriteProperty<Any?, T> =
    object : ReadWriteProperty<Any?, T> {
        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = this@property.get<T>(key) as T

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            this@property[key] = value
        }
    }

/** Delegate stored under the property's name (or [key]); reads [default] while nothing is stored. */
fun <T> SavedStateHandle.propertyWithDefault(default: T, key: String? = null): ReadWriteProperty<Any?, T> =
    object : ReadWriteProperty<Any?, T> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T =
            this@propertyWithDefault.get<T>(key ?: property.name) ?: default

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            this@propertyWithDefault[key ?: property.name] = value
        }
    }

/** Read-only delegate of the string stored under [key]; empty while nothing is stored. */
fun SavedStateHandle.stringDelegate(key: String): ReadOnlyProperty<Any?, String> =
    ReadOnlyProperty { _, _ -> this.get<String>(key).orEmpty() }
