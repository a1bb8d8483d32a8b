package app.notification

/** Push notifications delivered through the Salesforce Marketing Cloud SDK. */
interface SfmcNotificationService {
    /** Configures and starts the SDK. */
    fun initSdk()

    /** Registers [uid] as the contact key of this device. */
    suspend fun setUid(uid: String)
}
