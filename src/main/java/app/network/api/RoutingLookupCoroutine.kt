/*
 * Answers a routing request from a JSON map of stored routes instead of the network. run parses
 * json into a map of RoutingResponse entries keyed by string. It builds a key from the request's
 * origin and destination coordinates. The matching entry goes to the listener; with no match, a
 * bare VolleyError goes to the error listener.
 */
package app.network.api

import common.net.request.ApiCallback
import app.net.request.ApiRequest
import app.network.request.RoutingVolleyRequest
import com.android.volley.Response
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.model.routing.RoutingResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xtn.seapsdk.DSADF
import java.util.Locale

internal class RoutingLookupCoroutine(
    private val gson: Gson,
    private val json: String,
    private val request: ApiRequest<Any>
) {

  fun run() {
    val type = object : TypeToken<HashMap<String, RoutingResponse?>>() {}.type
    // If json is the literal null, Gson returns null, and assigning it to this non-null map
    // throws.
    val map: HashMap<String, RoutingResponse> = gson.fromJson(
        json,
        type
    )
    // The key format comes from DSADF and is applied with Locale.US, so decimals keep a dot
    // whatever the device locale.
    val s = DSADF.dsadg(
    "",
    ""
    )
    // Any request that is not a RoutingVolleyRequest throws ClassCastException here, before any
    // listener is called.
    val r = (request as RoutingVolleyRequest).request
    // Cached routes are keyed by origin and destination coordinates
    val key =   String.format(
        Locale.US,
        s,
        r.origin.latitude,
        r.origin.longitude,
        r.destination.latitude,
        r.destination.longitude
    )


    // A missing key and a key mapped to JSON null both lead to the error branch.
    val data: RoutingResponse? = map[key]

    (request as ApiCallback<Any>).apply {
      if (data != null) {
        (listener as Response.Listener<Any>).onResponse(data)
      } else {
        (errorListener as Response.ErrorListener).onErrorResponse(VolleyError())
      }
    }
  }
}
