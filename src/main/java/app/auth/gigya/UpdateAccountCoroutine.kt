package app.auth.gigya

/**
 * Passes the given account parameters to the auth manager.
 */
class UpdateAccountCoroutine(
    private val authManager: GigyaAuthManager,
    private val params: Map<String, Any?>
) {
    suspend fun update() {
        authManager.parseAccountAsync(params)
    }
}
