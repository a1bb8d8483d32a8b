/*
 * Fun-interface forms of Volley's listeners, so lambdas can be passed as either.
 */
package app.data.repository

import com.android.volley.Response

fun interface ResultListener<T> : Response.Listener<T>

fun interface FailureListener : Response.ErrorListener
