/*
 * Exception that carries API error details; errorMessage and exception are passed to Exception as
 * the message and cause. The JvmName annotations rename the generated property getters so that the
 * explicit getErrorCode, getErrorName and getVolleyErrorResponse can exist without a JVM clash.
 */
package com.zaldetra.global.telrerio.connect.request.gson.base

import app.net.model.ErrorResponse
import app.net.model.VolleyErrorResponse

data class ApiException(
    val errorCodeText: String? = null,
    val statusCode: Int = 0,
    val errorMessage: String? = null,
    var exception: Throwable? = null,
    val errorResponse: ErrorResponse? = null,
    @get:JvmName("errorNameValue")
    val errorName: String = String(),
    @get:JvmName("volleyErrorResponseValue")
    val volleyErrorResponse: VolleyErrorResponse? = null
) : Exception(errorMessage, exception) {

    /**
     * Both errorCode and getErrorCode return statusCode. Reassigning exception later does not
     * change the cause given to the superclass.
     */
    @get:JvmName("errorCodeValue")
    val errorCode: Int
        get() = statusCode

    fun getErrorCode(): Int = statusCode

    fun getErrorName(): String = errorName

    fun getVolleyErrorResponse(): VolleyErrorResponse? = volleyErrorResponse
}
