/*
 * Gson deserializer that hands every element to its own private Gson instance and ignores the
 * supplied context. As a result, adapters registered on the calling Gson are not applied to the
 * values it produces.
 */
package com.zaldetra.global.telrerio.connect.request.gson.base

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class BaseJsonDeserializerWithErrorManagement : JsonDeserializer<Any> {
    private val gson = Gson()

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Any =
        gson.fromJson(json, typeOfT)
}
