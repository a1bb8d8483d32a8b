/*
 * Defines a Volley request for a CpaProfile that keeps ApiRequest's handling but replaces the
 * endpoint.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.cpa.CpaModel.Get.CpaProfile
import com.xtn.seapsdk.DSADF

class CpaProfileRequest(url: String, listener: Response.Listener<CpaProfile>, errorListener: Response.ErrorListener) :
    ApiRequest<CpaProfile>(url, CpaProfile::class.java, listener, errorListener) {

    /**
     * The endpoint comes from DSADF.dsadg instead of from ApiRequest's own getEndpoint.
     */
    override fun getEndpoint(): String = DSADF.dsadg("", "")

}
