/*
 * Chooses one of three paths for a Gigya API response, based on the action and secondaryKey given
 * at construction. When action matches a DSADF.dsadg value, it reads a string two map levels down
 * and adds it to the parsed JSON of originalResponse, which goes to the errorListener as an error.
 * When secondaryKey and action are both set, it reads a boolean from the new response and replays
 * originalResponse under action. Otherwise it checks the setup flag and forwards the new response
 * under tag.
 */
package app.auth.gigya

import com.gigya.android.sdk.GigyaCallback
import com.gigya.android.sdk.api.GigyaApiResponse
import com.gigya.android.sdk.network.GigyaError
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.xtn.seapsdk.DSADF

class JsonResponseCallback(
    private val action: String?,
    private val originalResponse: GigyaApiResponse?,
    private val authManager: GigyaAuthManager,
    private val secondaryKey: String?,
    private val provider: String,
    private val loginMode: String,
    private val tag: String
) : GigyaCallback<GigyaApiResponse>() {

    override fun onSuccess(obj: GigyaApiResponse) {
        if (action == DSADF.dsadg("", "")) {
            if (obj.asMap() != null) {
                val mapa1 = obj.asMap()
                if (mapa1.containsKey(DSADF.dsadg("", ""))) {
                    @Suppress("UNCHECKED_CAST")
                    val mapa2 = mapa1[DSADF.dsadg("", "")] as MutableMap<String, Any>
                    if (mapa2.containsKey(DSADF.dsadg("", ""))) {
                        val title = mapa2[DSADF.dsadg("", "")] as String
                        // If originalResponse is null or its JSON does not parse as an object, the
                        // catch falls back to an empty JsonObject, so the error still carries the
                        // title.
                        val response = try {
                            JsonParser.parseString(originalResponse?.asJson()) as JsonObject
                        } catch (e: Exception) {
                            JsonObject()
                        }
                        val j = response.asJsonObject
                        j.addProperty(DSADF.dsadg("", ""), title)
                        authManager.errorListener?.onErrorResponse(
                            authManager.createVolleyError(
                                errorCode = DSADF.dsadg("", ""),
                                reason = response.toString()
                            )
                        )
                    }
                } else {
                    // Only a missing outer key reports a failure here; when the inner key is
                    // missing, the branch ends without any call.
                    authManager.reportFailure(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
                }
            } else {
                authManager.reportFailure(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
            }
        } else if (secondaryKey != null && action != null) {
            // Lê um boolean da resposta e o repassa com a resposta original
            val JSONObject = JsonParser.parseString(obj.asJson()) as JsonObject
            // The boolean becomes fetchAccount, and the stored originalResponse rather than obj is
            // handled, with action as its tag and provider and loginMode as callback and email.
            val bool = JSONObject[DSADF.dsadg("", "")].asBoolean
            authManager.handleGigyaResponse(
                action,
                originalResponse,
                callback = provider,
                userEmail = loginMode,
                fetchAccount = bool
            )
        } else {
            // The setup flag is checked on the new response before handing it on, with provider
            // and loginMode in the email and password slots.
            authManager.checkSetupFlag(obj)
            authManager.handleGigyaResponse(
                tag,
                obj,
                callback = DSADF.dsadg("", ""),
                userEmail = provider,
                userPassword = loginMode
            )
        }
    }

    override fun onError(error: GigyaError) {
        authManager.handleGigyaError(
            tag,
            error,
            callback = DSADF.dsadg("", ""),
            userEmail = DSADF.dsadg("", ""),
            userPassword = DSADF.dsadg("", "")
        )
    }
}
