/*
 * Defines a Volley request whose result reaches listener as a ContactPreferencesArray.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.ContactPreferencesArray

/**
 * ContactPreferencesArray::class.java tells ApiRequest the target type at runtime, since the
 * generic parameter alone is erased on the JVM.
 */
class ContactPreferencesRequest(url: String,
                                listener: Response.Listener<ContactPreferencesArray>,
                                errorListener: Response.ErrorListener) : ApiRequest<ContactPreferencesArray>(url, ContactPreferencesArray::class.java, listener, errorListener)
