/*
 * Keeps a per-user record of vehicle codes and their VINs in the SharedPreferences returned by
 * SecurePrefs, stored as Gson JSON with the current user id as the key. Every read or write first
 * resolves that id through getCurrentUserId, and the suspend VIN methods return false when it is
 * absent. Each change parses the whole record, rebuilds it and writes it back with commit.
 * observeVehicles emits the parsed list once and again whenever the preference under that user id
 * changes. Setting autolaunchData also saves its vehicle code under a key prefixed with the user
 * id.
 */
package app.data.repository

import android.content.SharedPreferences
import app.core.data.DebugLog
import app.core.data.SecurePrefs
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOf

class SpsSdkRepository {
    companion object {
        /**
         * Double-checked locking: the volatile field lets the fast path skip the lock, and the
         * second null check inside synchronized stops two threads from both creating an instance.
         */
        @Volatile
        private var instance: SpsSdkRepository? = null

        private fun createSharedPreferences(): SharedPreferences {
            return SecurePrefs.getEncryptedPrefs()
        }
        fun getInstance(): SpsSdkRepository =
            instance ?: synchronized(this) {
                instance ?: SpsSdkRepository().also { instance = it }
            }
    }

    /**
     * Lazy, so the preferences are first opened on first use rather than when the singleton is
     * created.
     */
    private val preferences by lazy {
        createSharedPreferences()
    }

    var autolaunchData: SpsNfcAutolaunchData? = null
        set(value) {
            // The vehicle code is saved before the field changes; assigning null leaves the
            // previously saved code in preferences.
            value?.vehicleCode?.let(::saveVehicleCode)
            field = value
        }

    fun saveVehicleCode(vehicleCode: String) {
        // commit writes synchronously, and the user id prefix from userScopedKey gives each user a
        // separate saved code.
        preferences
            .edit()
            .putString(userScopedKey(DSADF.dsadg("", "")), vehicleCode)
            .commit()
    }

    fun getVehicleCode() =
        preferences.getString(userScopedKey(DSADF.dsadg("", "")), null)

    fun observeVehicleList(): Flow<List<SpsVehiclePersistenceInfo>> {
        val userId = getCurrentUserId()
        // Without a user id the flow emits one empty list and completes instead of listening for
        // changes.
        return if (userId != null) {
            observeVehicles(userId)
        } else {
            flowOf(emptyList())
        }
    }

    data class SpsUserPersistenceInfo(
        val vehicleList: Set<SpsVehiclePersistenceInfo>,
    )

    data class SpsVehiclePersistenceInfo(
        val vehicleCode: String,
        val vehicleVinList: Set<String>,
    )

    data class SpsNfcAutolaunchData(
        val vehicleCode: String,
        val vin: String,
        val version: SpsNfcLinkVersion = SpsNfcLinkVersion.V1,
    )

    enum class SpsNfcLinkVersion {
        V1,
        V2
    }

    suspend fun hasVehicleCodeVins(vehicleCode: String): Boolean {
        val userId = getCurrentUserId() ?: run {
            DebugLog.log(DSADF.dsadg("", ""))
            return false
        }
        val userInfo = parseUserInfo(preferences, userId) ?: return false

        // The result is false when the code is absent or its VIN set is empty. removeVin can leave
        // an entry with an empty set, which also gives false here.
        return userInfo.vehicleList
            .firstOrNull { it.vehicleCode == vehicleCode }
            ?.vehicleVinList
            ?.isNotEmpty() ?: false
    }

    suspend fun hasVin(vin: String): Boolean {
        val userId = getCurrentUserId() ?: run {
            DebugLog.log(DSADF.dsadg("", ""))
            return false
        }
        return parseUserInfo(preferences, userId)
            ?.vehicleList
            ?.any { vin in it.vehicleVinList } ?: false
    }

    suspend fun addVin(vehicleCode: String, vin: String): Boolean {
        val userId = getCurrentUserId() ?: run {
            DebugLog.log(DSADF.dsadg("", ""))
            return false
        }
        val userInfo = parseUserInfo(preferences, userId)

        // Example: with {A:[v1]} stored, addVin(A, v2) gives {A:[v1, v2]}, while addVin(B, v3)
        // leaves A unchanged and the check below appends B:[v3]. A missing or unparsable record
        // starts from an empty set.
        val updatedVehicles = (userInfo?.vehicleList ?: emptySet())
            .map { vehicleInfo ->
                if (vehicleInfo.vehicleCode == vehicleCode) {
                    SpsVehiclePersistenceInfo(
                        vehicleCode = vehicleCode,
                        vehicleVinList = vehicleInfo.vehicleVinList + vin,
                    )
                } else {
                    vehicleInfo
                }
            }
            .toSet()

        val vehicles =
            if (updatedVehicles.any { it.vehicleCode == vehicleCode }) {
                updatedVehicles
            } else {
                updatedVehicles + SpsVehiclePersistenceInfo(vehicleCode, setOf(vin))
            }

        // The new record replaces the old JSON under the user id key, which also triggers
        // listeners registered by observeVehicles.
        saveUserInfo(
            preferences,
            userId,
            SpsUserPersistenceInfo(vehicleList = vehicles),
        )

        return true
    }

    suspend fun removeVin(vehicleCode: String, vin: String): Boolean {
        val userId = getCurrentUserId() ?: run {
            DebugLog.log(DSADF.dsadg("", ""))
            return false
        }
        val userInfo = parseUserInfo(preferences, userId) ?: run {
            DebugLog.log(DSADF.dsadg("", ""))
            return false
        }

        // An unknown code or VIN leaves the record unchanged, but it is still rewritten and true
        // is returned.
        val updatedVehicles = userInfo.vehicleList
            .map { vehicleInfo ->
                if (vehicleInfo.vehicleCode == vehicleCode) {
                    SpsVehiclePersistenceInfo(
                        vehicleCode = vehicleCode,
                        vehicleVinList = vehicleInfo.vehicleVinList - vin,
                    )
                } else {
                    vehicleInfo
                }
            }
            .toSet()

        saveUserInfo(
            preferences,
            userId,
            SpsUserPersistenceInfo(vehicleList = updatedVehicles),
        )

        return true
    }

    fun getCurrentUserId(): String? = preferences.getString(DSADF.dsadg("", ""), null)

    fun observeVehicles(userId: String): Flow<List<SpsVehiclePersistenceInfo>> =
        callbackFlow {
            // The current state is emitted at once, so collectors do not wait for the first
            // change.
            parseUserInfo(preferences, userId)?.let { trySend(it.vehicleList.toList()) }
                ?: trySend(emptyList())

            val listener = SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
                if (key != userId) return@OnSharedPreferenceChangeListener

                parseUserInfo(preferences, userId)?.let { trySend(it.vehicleList.toList()) }
                    ?: trySend(emptyList())
            }

            preferences.registerOnSharedPreferenceChangeListener(listener)
            // Keeps the flow open until the collector cancels, then unregisters the listener so it
            // stops firing.
            awaitClose {
                preferences.unregisterOnSharedPreferenceChangeListener(listener)
            }
        }

    private fun parseUserInfo(
        preferences: SharedPreferences,
        userId: String,
    ): SpsUserPersistenceInfo? {
        val json = preferences.getString(userId, null)
        // Both a missing value and an empty string count as no record.
        if (json.isNullOrEmpty()) {
            DebugLog.log("SpsSdkRepository - no Sps VIN list for [userId: $userId], maybe not initialized yet")
            return null
        }

        // Malformed JSON is logged and turned into null, so callers treat it the same as no
        // record.
        return runCatching {
            Gson().fromJson(
                json,
                SpsUserPersistenceInfo::class.java,
            )
        }.onFailure {
            DebugLog.log("SpsSdkRepository - Error parsing Sps VIN list JSON to DATA for this json: ${json}\"")
        }.getOrNull()
    }

    private fun saveUserInfo(
        preferences: SharedPreferences,
        userId: String,
        userInfo: SpsUserPersistenceInfo?,
    ) {
        if (userInfo == null) {
            // Under SharedPreferences rules, putting a null string removes the entry.
            preferences
                .edit()
                .putString(userId, null)
                .commit()
            return
        }
        // If serialization throws, the failure is logged and nothing is written, so the old value
        // stays.
        runCatching {
            Gson().toJson(
                userInfo,
                SpsUserPersistenceInfo::class.java,
            )
        }.onFailure {
            DebugLog.log("SpsSdkRepository - Error parsing Sps VIN list DATA to JSON for this object: ${userInfo}")
        }.getOrNull()
            ?.let {
                preferences
                    .edit()
                    .putString(userId, it)
                    .commit()
            }
    }

    // Prefixes a preference key with the current user id.
    private fun userScopedKey(base: String): String {
        val userId = getCurrentUserId()
        // When no user id is stored, the prefix is the literal text null.
        return "${userId}_$base"
    }
}
