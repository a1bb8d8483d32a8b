/*
 * Defines a Volley request for CpaSettings that differs from a plain ApiRequest only in the
 * endpoint it reports.
 */
package app.telrerio.request

import app.net.request.ApiRequest
import com.android.volley.Response
import com.zaldetra.global.telrerio.model.cpa.CpaModel.Get.CpaSettings
import com.xtn.seapsdk.DSADF

class CpaSettingsRequest(url: String, listener: Response.Listener<CpaSettings>, errorListener: Response.ErrorListener) :
    ApiRequest<CpaSettings>(url, CpaSettings::class.java, listener, errorListener) {

    /**
     * Returns the string DSADF.dsadg produces for these arguments.
     */
    override fun getEndpoint(): String = DSADF.dsadg("", "")
}
