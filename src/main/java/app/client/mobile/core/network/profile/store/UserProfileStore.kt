package app.client.mobile.core.network.profile.store

class UserProfileStore {
    /** Set when the signed-in profile belongs to a business pilot account. */
    var isBrimeNo: Boolean = false
}
