/*
 * Builds one Gson when the object is constructed. That Gson pretty-prints, writes null fields, and
 * skips fields picked by AnnotationExclusionStrategy when reading. provideGson returns that same
 * instance on every call.
 */
package app.network.api

import app.net.model.AnnotationExclusionStrategy
import common.gson.base.AbstractGsonConfig
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.connect.request.gson.base.BaseJsonDeserializerWithErrorManagement
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class GsonConfig : AbstractGsonConfig() {

    val gson: Gson

    init {
        val builder: GsonBuilder = GsonBuilder()
        builder.setPrettyPrinting()
        builder.serializeNulls()
        with(builder) {
            addDeserializationExclusionStrategy(AnnotationExclusionStrategy())
            // Runs the base configuration and then registers the ApiException deserializer, so
            // both are on the builder before create() builds the instance.
            configure(this)
        }
        gson = builder.create()
    }

    override fun provideGson(): Gson {
        return gson
    }

    override fun configure(builder: GsonBuilder?) {
        super.configure(builder)
        AbstractGsonConfig.registerDeserializer(builder, ApiException::class.java, BaseJsonDeserializerWithErrorManagement())
    }
}
