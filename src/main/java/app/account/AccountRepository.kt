/*
 * Keeps a registration token and a login id in memory; each setter overwrites the previous value.
 */
package app.account

class AccountRepository {

    private var registrationToken: String? = null
    private var loginId: String? = null

    fun setRegistrationToken(token: String) {
        registrationToken = token
    }

    fun saveLoginId(id: String) {
        loginId = id
    }
}
