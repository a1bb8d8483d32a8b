/*
 * Base for Gson setups: subclasses supply the Gson and may override the no-op configure hook.
 * registerDeserializer attaches a type adapter and does nothing when the builder is null.
 */
package common.gson.base

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer

abstract class AbstractGsonConfig {

    abstract fun provideGson(): Gson

    open fun configure(builder: GsonBuilder?) {
    }

    companion object {
        @JvmStatic
        fun <T> registerDeserializer(builder: GsonBuilder?, clazz: Class<T>, deserializer: JsonDeserializer<*>) {
            builder?.registerTypeAdapter(clazz, deserializer)
        }
    }
}
