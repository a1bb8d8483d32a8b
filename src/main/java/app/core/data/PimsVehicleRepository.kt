/*
 * Fetches, caches and maps data for PIMS vehicles. A Topolino JSON is downloaded into the app's
 * files directory and read back through StringUtils, while per-user vehicle lists and per-VIN
 * fields live as Gson-serialized JSON in encrypted shared preferences. buildVehicleResponse and
 * createVehicleResponse turn PIMS results or stored details into VehicleResponse objects, with
 * normalizeUnit and convertReceivedAtToTimestamp cleaning up units and times. saveLocalVehicle
 * writes a user's entry, which getLocalPimsVehicle later reads and, through getLocalVehicles and
 * its aliases, removes from storage as it hands it out. Failures are logged and show up as null or
 * as an unchanged store rather than as thrown exceptions.
 */
package app.core.data

import android.content.Context
import android.content.SharedPreferences
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.LastKnownLocation
import com.zaldetra.global.telrerio.data.local.ValueUnitEntity
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.data.local.VehicleInfoReport
import com.zaldetra.global.telrerio.model.Battery
import com.zaldetra.global.telrerio.model.EvInfo
import com.zaldetra.global.telrerio.model.LastLocationResponse
import com.zaldetra.global.telrerio.model.Odometer
import com.zaldetra.global.telrerio.model.OdometerFather
import com.zaldetra.global.telrerio.model.VehicleInfo
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.zaldetra.global.telrerio.model.pims.PimsVehicleResult
import com.zaldetra.global.telrerio.model.pims.TopolinoEntity
import com.zaldetra.global.telrerio.model.pims.TopolinoLocalList
import com.zaldetra.global.telrerio.model.pims.TopolinoVehicleFieldsUpdated
import com.zaldetra.global.telrerio.model.pims.TopolinoVehicleFieldsUpdatedList
import com.zaldetra.global.telrerio.model.pims.TopolinoVehicleLocal
import com.zaldetra.global.telrerio.model.utils.ValueUnit
import com.zaldetra.global.telrerio.utils.StringUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.xtn.seapsdk.DSADF
import java.io.File
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException
import java.util.Locale

/**
 * Data layer for PIMS (Topolino) vehicles:
 *  - downloading the Topolino JSON from CMS,
 *  - reading / mutating the locally persisted list in shared preferences,
 *  - mapping PIMS responses to [VehicleResponse] models.
 */
object PimsVehicleRepository {

    /**
     * Downloads the Topolino vehicle JSON from CMS and deserializes it, or returns null.
     * The downloaded file is deleted when anything fails.
     */
    fun loadTopolinoEntity(context: Context = FcaApplication.getInstance().applicationContext): TopolinoEntity? {
        // The target file is created before the try block so the catch can delete it; StringUtils
        // then reads the downloaded JSON back from the files directory.
        val localFile = File(context.filesDir, DSADF.dsadg("", ""))
        return try {
            val fileURL = "https://${DSADF.dsadg("", "")}${DSADF.dsadg("", "")}/common/vehiclebluetoothconnectiondata/topolino_vehicle.json"
            // Any exception from the download, or from parsing on the next line, ends in the catch
            // and makes the method return null.
            downloadFile(fileURL, localFile)
            StringUtils.readJsonFromFile<TopolinoEntity>(context, DSADF.dsadg("", ""))
                .also { DebugLog.log("PIMS_LOG:  Topolino Json received from remote (CMS): ${it?.version}") }
        } catch (ex: Exception) {
            // Removing the file keeps a failed or partial download from lingering in the files
            // directory.
            localFile.delete()
            DebugLog.log(DSADF.dsadg("", ""))
            null
        }
    }

    /**
     * Reads the previously downloaded Topolino JSON from the app's files directory, or returns null.
     */
    fun readTopolinoFromCache(context: Context = FcaApplication.getInstance().applicationContext): TopolinoEntity? =
        try {
            // No network access happens here; only a file already on disk is parsed, and any read
            // or parse error gives null.
            StringUtils.readJsonFromFile<TopolinoEntity>(context, DSADF.dsadg("", ""))
        } catch (ex: Exception) {
            DebugLog.log(DSADF.dsadg("", ""))
            null
        }

    /**
     * Builds the full vehicle-image URL for a [vehicleImageFileName], or null when it is null or empty.
     */
    fun buildImageUrl(vehicleImageFileName: String?): String? =
        if (!vehicleImageFileName.isNullOrEmpty()) {
            "https://${DSADF.dsadg("", "")}${DSADF.dsadg("", "")}/common/vehiclebluetoothconnectiondata/images/" +
                    vehicleImageFileName
        } else {
            null
        }

    /**
     * Copies [response] for [vin], filling in odometer, range and state of charge from [result]
     * and the nickname and registration time stored locally for that VIN.
     */
    fun buildVehicleResponse(
        vin: String,
        response: VehicleResponse,
        result: PimsVehicleResult?,
        preferences: SharedPreferences = SecurePrefs.getEncryptedPrefs()
    ): VehicleResponse {
        // Holds the stored per-VIN fields. It stays null when the preference is absent, unparsable
        // or has no entry for vin, and the nickname and registration time then fall back.
        var resultObj: TopolinoVehicleFieldsUpdated? = null
        try {
            val remoteTopolino = preferences.getString(
                DSADF.dsadg("", ""),
                DSADF.dsadg("", "")
            )
            val gson = Gson()
            // Malformed JSON throws and is only logged, so the response is still built without
            // stored fields.
            val topolinoVLocalList = gson.fromJson(remoteTopolino, TopolinoVehicleFieldsUpdatedList::class.java)
            // When the stored list holds the same VIN twice, the first entry wins.
            topolinoVLocalList?.data?.find { topolinoVehicleFieldsUpdated ->
                vin == topolinoVehicleFieldsUpdated.vin
            }?.let {
                resultObj = it
            }
        } catch (ex: Exception) {
            DebugLog.log(DSADF.dsadg("", ""))
        }

        // Without a PIMS result only the identity fields change; vehicleInfo, phevInfo and
        // vInfoTimestamp keep the values already in response.
        return if (result != null) {
            val totalOdometer = result.data?.totalOdometer
            val odometerUnit = totalOdometer?.unit
            val odometerValue = totalOdometer?.value
            // Unit and value must both be present, otherwise an empty Odometer is used rather than
            // a half-filled one; the value is turned into text, so 1234.5 becomes "1234.5".
            val odometer = if (odometerUnit != null && odometerValue != null) {
                Odometer(normalizeUnit(odometerUnit), odometerValue.toString())
            } else {
                Odometer()
            }

            val remainingAutonomy = result.data?.remainingAutonomy
            val unit = remainingAutonomy?.unit
            val value = remainingAutonomy?.value
            // The range follows the same rule; note that this ValueUnit constructor takes the
            // value first and the unit second.
            val distanceToEmpty = if (unit != null && value != null) {
                ValueUnit(value.toString(), normalizeUnit(unit))
            } else {
                ValueUnit()
            }

            // A missing battery reading becomes 0.0 rather than null.
            var stateOfCharge = 0.0
            result.data?.batterySoc?.value?.let {
                stateOfCharge = it.toDouble()
            }

            // With nothing stored for the VIN, regTimeStamp is the current time, so it differs
            // between calls; vehicleInfo timestamp and status are zeroed and the reading time
            // comes from receivedAt instead.
            response.copy(
                nickname = resultObj?.nickName ?: response.nickname,
                regTimeStamp = resultObj?.regTimeStamp?.toString() ?: System.currentTimeMillis().toString(),
                vin = vin,
                vehicleInfo = VehicleInfo(odometer = OdometerFather(odometer), timestamp = 0L, status = 0),
                phevInfo = EvInfo(
                    battery = Battery(distanceToEmpty = distanceToEmpty, stateOfCharge = stateOfCharge),
                    null,
                    arrayOf(),
                    null,
                    arrayOf(),
                    null,
                    null,
                    null
                ),
                vInfoTimestamp = convertReceivedAtToTimestamp(result.receivedAt),
                isPimsVehicle = true
            )
        } else {
            // Same nickname and registration-time fallbacks as above, applied to the otherwise
            // untouched response.
            response.copy(
                nickname = resultObj?.nickName ?: response.nickname,
                regTimeStamp = resultObj?.regTimeStamp?.toString() ?: System.currentTimeMillis().toString(),
                vin = vin,
                isPimsVehicle = true
            )
        }
    }

    /** Parses an ISO offset date-time into epoch millis, falling back to the current time. */
    fun convertReceivedAtToTimestamp(receivedAt: String?): Long {
        var timestamp: Long
        // Read once up front so both fallback branches return and log the same value.
        val systemTimestamp = System.currentTimeMillis()
        if (!receivedAt.isNullOrEmpty()) {
            try {
                // OffsetDateTime.parse needs an ISO-8601 string with an offset such as "Z" or
                // "+02:00"; a string without an offset throws DateTimeParseException and falls
                // back to now, while other exception types are not caught here.
                val offsetDateTime = OffsetDateTime.parse(receivedAt)
                val instant = offsetDateTime.toInstant()
                // Epoch millis count from UTC, so two strings naming the same instant with
                // different offsets give the same number.
                timestamp = instant.toEpochMilli()
                DebugLog.log("PIMS_LOG:  convertReceivedAtToTimestamp - input:$receivedAt - converted time in milisec:$timestamp")
            } catch (e: DateTimeParseException) {
                timestamp = systemTimestamp
                DebugLog.log("PIMS_LOG:  convertReceivedAtToTimestamp - error parsing the input:$receivedAt , returning systemTimeStamp:$systemTimestamp")
            }
        } else {
            timestamp = systemTimestamp
            DebugLog.log("PIMS_LOG:  convertReceivedAtToTimestamp - Null/Empty returning systemTimeStamp:$systemTimestamp")
        }

        return timestamp
    }

    /** Returns [unit] when it is one of the known units (ignoring case), else the default unit in lower case. */
    fun normalizeUnit(unit: String): String {
        // Both sides of the comparison are lowercased with Locale.ROOT, so the match does not
        // depend on the device language.
        val validUnits = listOf(
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", "")
        ).map { it.lowercase(Locale.ROOT) }

        return if (validUnits.contains(unit.lowercase(Locale.ROOT))) {
            // A match returns the caller's spelling and case unchanged; only the fallback unit is
            // lowercased.
            unit
        } else {
            DSADF.dsadg("", "").lowercase(Locale.ROOT)
        }
    }

    /**
     * Converts a PIMS vehicle result to [T]: returned as is when already of that class, parsed when
     * a JSON string, taken from a map under [mapKey], or re-serialized from a map otherwise.
     * Returns null when the conversion fails.
     */
    inline fun <reified T : Any> castToType(vehicle: Any?, mapKey: String? = null): T? {
        // T is reified so T::class.java exists at runtime. The branches run in order, so a String
        // is parsed as JSON even when mapKey is given.
        if (vehicle == null) return null
        try {
            return when {
                (vehicle::class.java == T::class.java) -> {
                    // Only an exact class match counts; a subclass of T falls through to the later
                    // branches.
                    vehicle as T
                }

                vehicle::class.java == String::class.java -> {
                    // Malformed JSON throws JsonSyntaxException, which the catch below turns into
                    // null.
                    Gson().fromJson(vehicle as String, T::class.java)
                }

                mapKey != null -> {
                    // A vehicle that is not a map, or a map without the key, throws on purpose so
                    // both cases reach the shared catch and return null.
                    val map = vehicle as? Map<*, *> ?: throw Exception()
                    if (map.containsKey(mapKey)) {
                        // A value of the wrong type gives null through as? instead of an
                        // exception.
                        map[mapKey] as? T
                    } else {
                        throw Exception()
                    }
                }

                else -> {
                    val gson = Gson()
                    // Round-trips the map through JSON to build T. A vehicle that is neither T,
                    // String nor HashMap fails the cast and returns null.
                    gson.fromJson<T>(Gson().toJson(vehicle as HashMap<*, *>), T::class.java)
                }
            }
        } catch (ex: Exception) {
            DebugLog.log("PIMS_LOG:  result cannot cast to data class : ${T::class.java}")
            return null
        }
    }

    /**
     * Maps [details] and an optional [report] (and [location]) to a [VehicleResponse].
     */
    fun createVehicleResponse(
        details: VehicleDetails,
        report: VehicleInfoReport?,
        location: LastKnownLocation? = null
    ): VehicleResponse {
        // Each value is null when report or any step on its path is null; defaults are applied
        // below.
        val stateOfCharge: Int? = report?.phevInfo?.battery?.stateOfCharge
        val distanceToEmpty: ValueUnitEntity? = report?.phevInfo?.battery?.distanceToEmpty
        val totalOdometer: ValueUnitEntity? = report?.vehicleInfo?.odometer?.odometer

        val vinDetails = VehicleResponse(details)
        // Stays null when no report is given.
        vinDetails.vInfoTimestamp = report?.timestamp
        // distanceToEmpty is always set, possibly with a null unit and value, and the integer
        // state of charge becomes a Double, or 0.0 when absent.
        vinDetails.phevInfo = EvInfo(
            battery = Battery(
                distanceToEmpty = ValueUnit(
                    unit = distanceToEmpty?.unit,
                    value = distanceToEmpty?.value
                ),
                stateOfCharge = stateOfCharge?.toDouble() ?: 0.0
            ),
            null,
            arrayOf(),
            null,
            arrayOf(),
            null,
            null,
            null
        )
        // Missing odometer fields are filled with default strings from DSADF instead of being left
        // null.
        vinDetails.vehicleInfo = VehicleInfo(
            odometer = OdometerFather(
                Odometer(
                    unit = totalOdometer?.unit ?: DSADF.dsadg("", ""),
                    value = totalOdometer?.value ?: DSADF.dsadg("", "")
                )
            ),
            timestamp = 0L,
            status = 0
        )
        // Without a location, whatever VehicleResponse(details) set for location is kept.
        if (location != null) {
            vinDetails.location = LastLocationResponse(location)
        }
        return vinDetails
    }

    /**
     * Reads the locally persisted Topolino list and returns the matching user's vehicles.
     *
     * @param clearLocalWhenFetched When true, the fetched user's entry (and its vehicle list)
     *        is removed from the locally persisted data and the prefs are re-saved.
     */
    fun getLocalPimsVehicle(
        userId: String,
        clearLocalWhenFetched: Boolean = false,
        preferences: SharedPreferences = SecurePrefs.getEncryptedPrefs()
    ): ArrayList<VehicleResponse>? {
        val keyLocalPimsVehicles: TopolinoLocalList?
        val remoteLocalNgPrefs: String? = preferences.getString(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
        if (!remoteLocalNgPrefs.isNullOrEmpty()) {
            try {
                // A malformed string throws and is caught below, returning null without touching
                // storage.
                val pimsData = Gson().fromJson(remoteLocalNgPrefs, TopolinoLocalList::class.java)
                val topolinoVLocalList = pimsData?.data
                keyLocalPimsVehicles = pimsData
                DebugLog.log("PIMS_LOG:  local list size : ${topolinoVLocalList?.size}")

                if (keyLocalPimsVehicles != null && topolinoVLocalList != null) {
                    // Only the first entry for userId is returned and removed; further entries for
                    // the same user stay stored.
                    val fetchedUserTopolinoVehicleLocal = topolinoVLocalList.find { it.userID == userId }
                    if (fetchedUserTopolinoVehicleLocal != null) {
                        if (clearLocalWhenFetched) {
                            // The removal edits pimsData's own list, so serializing
                            // keyLocalPimsVehicles writes the list without this user.
                            topolinoVLocalList.remove(fetchedUserTopolinoVehicleLocal)
                            with(preferences.edit()) {
                                putString(DSADF.dsadg("", ""), Gson().toJson(keyLocalPimsVehicles))
                                // commit writes synchronously, so the removal is stored before the
                                // vehicles are returned and a later call for the same user finds
                                // no entry.
                                commit()
                            }
                            DebugLog.log("PIMS_LOG:  Cleared fetched list. Local list size :${topolinoVLocalList.size}")
                        }
                        // This can be null when the found entry has no vehicle list, even if the
                        // entry was just removed.
                        return fetchedUserTopolinoVehicleLocal.vehicleList
                    }
                    return null
                }

                return null
            } catch (exception: Exception) {
                DebugLog.log("PIMS_LOG:  getLocalPimsVehicle: clearLocalWhenFetched=$clearLocalWhenFetched : pims vehicle cannot cast to data class : ${TopolinoLocalList::class.java}")
                return null
            }
        } else {
            return null
        }
    }

    /**
     * Persists a Topolino vehicle into the locally-stored list, replacing any entry with the same userID.
     */
    fun saveLocalVehicle(
        response: TopolinoVehicleLocal,
        preferences: SharedPreferences
    ) {
        val localNgSharedPrefs = preferences.getString(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
        val topolinoLocalList: TopolinoLocalList?
        try {
            topolinoLocalList = when {
                // With nothing stored, a new list holding only this vehicle is written.
                localNgSharedPrefs.isNullOrEmpty() -> TopolinoLocalList(arrayListOf(response))
                else -> {
                    val localList = try {
                        // Only JsonSyntaxException is handled here, and the stored data is then
                        // replaced by a list holding only response, so other users' entries are no
                        // longer kept.
                        Gson().fromJson(localNgSharedPrefs, TopolinoLocalList::class.java)
                    } catch (exception: JsonSyntaxException) {
                        DebugLog.log(DSADF.dsadg("", ""))
                        TopolinoLocalList(arrayListOf(response))
                    }
                    with(localList?.data) {
                        // Also covers Gson returning null for the whole object or for its data
                        // field.
                        if (this.isNullOrEmpty()) {
                            TopolinoLocalList(arrayListOf(response))
                        } else {
                            // Replacing at the found index keeps list order. set returns the old,
                            // non-null element, so add runs only when no entry has this userID.
                            find { it.userID == response.userID }?.let {
                                set(indexOf(it), response)
                            }
                                ?: add(response)
                            localList
                        }
                    }
                }
            }

            // Any other exception skips this write and leaves the stored data as it was.
            with(preferences.edit()) {
                putString(
                    DSADF.dsadg("", ""),
                    Gson().toJson(topolinoLocalList)
                )
                commit()
            }

            DebugLog.log("PIMS_LOG:  Local list inserted, size :${topolinoLocalList?.data?.size}")
        } catch (ex: Exception) {
            DebugLog.log(DSADF.dsadg("", ""))
        }
    }

    /**
     * Fetches the persisted PIMS vehicle list for [userId] and clears those locally-stored
     * entries (removing them from storage) and returns it. Returns null when nothing is stored
     * for that user or the data cannot be parsed.
     */
    fun getLocalVehicles(userId: String, preferences: SharedPreferences = SecurePrefs.getEncryptedPrefs()): ArrayList<VehicleResponse>? =
        getLocalPimsVehicle(userId = userId, clearLocalWhenFetched = true, preferences = preferences)

    /**
     * Downloads again on every call; the cached file is not consulted first.
     */
    fun getVehicleEntity(): TopolinoEntity? = loadTopolinoEntity()

    /**
     * Reads only the cached file and never touches the network.
     */
    fun getDemoVehicleEntity(): TopolinoEntity? = readTopolinoFromCache()

    /**
     * Uses the encrypted prefs and, like getLocalVehicles, removes the user's stored entry as it
     * returns it.
     */
    fun getVehicles(userId: String): ArrayList<VehicleResponse>? = getLocalVehicles(userId)

    /**
     * Same as getLocalVehicles with a caller-supplied store, so the fetched entry is removed from
     * that store.
     */
    fun loadLocalVehicles(
        userId: String,
        settingsStore: SharedPreferences = SecurePrefs.getEncryptedPrefs()
    ): ArrayList<VehicleResponse>? = getLocalVehicles(userId, settingsStore)
}
