// Stand-in for the car-commanding backend that the app reaches through app.network.api.RemoteApiClient.
// Used by the tests and the start command: a small in-memory HTTP server (JDK HttpServer + Gson) that
// answers the app's calls (<baseUrl>/<callName>/<segment>/...) with JSON in the shape of the app's models,
// built from the accounts, vehicles, PINs and notifications given to it and from what the app sent before.
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

class BackendStandIn {

    /** A vehicle of an account; the dashboard values can be changed with [updateVehicle]. */
    data class Vehicle(
        val userId: String,
        val vin: String,
        var nickname: String?,
        val make: String,
        val model: String,
        val year: Int,
        val fuelType: String,
        val isPhev: Boolean,
        val isBev: Boolean,
        val services: List<String>,
        var stateOfCharge: Double,
        var odometerKm: Int,
        var ignitionOn: Boolean,
        var latitude: Double,
        var longitude: Double,
        var timestamp: Long,
    )

    /** A dealer coupon of a brand, for every vehicle of the brand or (with [vin]) for one vehicle. */
    data class Coupon(val brand: String, val vin: String?, val couponId: String, val header: String?)

    data class Notice(
        val id: String, val userId: String, val vin: String?, val eventName: String,
        val title: String?, val timestamp: Long, val correlationId: String?,
    )

    /** A remote command accepted by executeRemoteOperation; [polls] counts the status calls made for it. */
    data class Operation(
        val id: String, val userId: String, val command: String?, var vin: String?, var polls: Int = 0,
    ) {
        @Volatile var done = false
    }

    // --- settings (plain defaults) ---
    @Volatile var osType: String = "ANDROID"
    @Volatile var minAppVersion: String = "1.0.0"
    @Volatile var latestAppVersion: String = "1.0.0"
    @Volatile var tncJson: String? = "{}"
    /** Number of status calls that still answer PENDING before an operation reports SUCCESS. */
    @Volatile var pendingPolls: Int = 1
    /** Minutes the app is told to wait for an operation's result (RemoteOperationModel.asyncRespTimeout). */
    @Volatile var asyncRespTimeout: Long = 2

    private val lock = Any()
    private val vehicles = LinkedHashMap<String, LinkedHashMap<String, Vehicle>>() // userId -> vin -> vehicle
    private val pins = HashMap<String, String>()                                   // userId -> PIN
    private val tokens = HashMap<String, String>()                                  // token -> userId
    private val questions = HashMap<String, List<Pair<String, String>>>()             // userId -> (questionId, question)
    private val voicePins = HashMap<String, String>()                                 // vin -> voice PIN
    private val consents = LinkedHashSet<Pair<String, String>>()                      // (vin, partner or product id)
    private val notices = ArrayList<Notice>()
    private val coupons = ArrayList<Coupon>()
    private val operations = LinkedHashMap<String, Operation>()
    private val preDeliveryCards = LinkedHashMap<String, MutableList<Map<String, String?>>>() // vin -> cards
    private val trips = LinkedHashMap<Pair<String, String>, Map<String, Any?>>()      // (vin, tripId) -> ORPV2TripDetails JSON
    private val log = ArrayList<String>()
    private val ids = AtomicLong()
    private val gson = Gson()
    private var server: HttpServer? = null

    val baseUrl: String
        get() = "http://127.0.0.1:" + (server ?: error("BackendStandIn not started")).address.port

    // --- test / start-command API ---

    fun start(port: Int = 0): BackendStandIn {
        check(server == null) { "already started" }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    fun addVehicle(
        userId: String, vin: String, nickname: String? = null, make: String = "Zaldetra", model: String = "Telrerio",
        year: Int = 2024, fuelType: String = "G", isPhev: Boolean = false, isBev: Boolean = false,
        services: List<String> = listOf("RDL", "RDU", "REON", "REOFF", "VF", "HBLF"),
        stateOfCharge: Double = 80.0, odometerKm: Int = 1200, latitude: Double = 45.07, longitude: Double = 7.68,
    ): Vehicle = synchronized(lock) {
        Vehicle(userId, vin, nickname, make, model, year, fuelType, isPhev, isBev, services, stateOfCharge,
            odometerKm, false, latitude, longitude, System.currentTimeMillis())
            .also { vehicles.getOrPut(userId) { LinkedHashMap() }[vin] = it }
    }

    fun removeVehicle(userId: String, vin: String) = synchronized(lock) { vehicles[userId]?.remove(vin); Unit }

    /** Changes a stored vehicle (status values the dashboard reads); the info timestamp is renewed. */
    fun updateVehicle(userId: String, vin: String, change: Vehicle.() -> Unit) = synchronized(lock) {
        val v = vehicles[userId]?.get(vin) ?: error("no vehicle $vin for $userId")
        v.change(); v.timestamp = System.currentTimeMillis()
    }

    fun vehicles(userId: String): List<Vehicle> = synchronized(lock) { vehicles[userId]?.values?.toList().orEmpty() }

    fun setPin(userId: String, pin: String) = synchronized(lock) { pins[userId] = pin }

    /** The account's security questions, as (questionId, question). */
    fun setSecurityQuestions(userId: String, list: List<Pair<String, String>>) = synchronized(lock) { questions[userId] = list }

    /** The voice PIN the app set for [vin], if any. */
    fun voicePin(vin: String): String? = synchronized(lock) { voicePins[vin] }

    /** (vin, partner or product id) of every marketplace consent the app gave. */
    fun consents(): Set<Pair<String, String>> = synchronized(lock) { consents.toSet() }

    fun addNotification(
        userId: String, vin: String?, eventName: String, title: String? = eventName,
        timestamp: Long = System.currentTimeMillis(), correlationId: String? = null,
    ): String = synchronized(lock) {
        "n" + ids.incrementAndGet().also { notices += Notice("n$it", userId, vin, eventName, title, timestamp, correlationId) }
    }

    fun addCoupon(brand: String, couponId: String, vin: String? = null, header: String? = couponId) =
        synchronized(lock) { coupons += Coupon(brand, vin, couponId, header) }

    fun notifications(userId: String): List<Notice> = synchronized(lock) { notices.filter { it.userId == userId } }

    /** Adds a card to the pre-delivery (ZaltaVex) dashboard of [vin]. */
    fun addPreDeliveryCard(vin: String, title: String, subtitle: String? = null) = synchronized(lock) {
        preDeliveryCards.getOrPut(vin) { ArrayList() } += mapOf("title" to title, "subtitle" to subtitle); Unit
    }

    /** An off-road trip (API v2) of [vin]: its breadcrumbs are the (latitude, longitude) points, one a minute from [startTime]. */
    fun addTrip(vin: String, tripId: String, startTime: Long, points: List<Pair<Double, Double>>) = synchronized(lock) {
        val crumbs = points.mapIndexed { i, (lat, lon) -> mapOf("timestamp" to startTime + i * 60_000L, "latitude" to lat, "longitude" to lon) }
        trips[vin to tripId] = mapOf("tripId" to tripId, "startTime" to startTime, "endTime" to startTime + (points.size - 1).coerceAtLeast(0) * 60_000L,
            "duration" to (points.size - 1).coerceAtLeast(0) * 60L, "breadcrumbs" to crumbs)
    }

    fun operation(id: String): Operation? = synchronized(lock) { operations[id] }

    fun operations(): List<Operation> = synchronized(lock) { operations.values.toList() }

    /** "METHOD /path" of every request received, in order. */
    fun requests(): List<String> = synchronized(lock) { log.toList() }

    // --- HTTP ---

    private class Reply(val status: Int, val body: Any?)

    private fun ok(body: Any?) = Reply(200, body)
    private fun fail(status: Int, name: String, message: String) =
        Reply(status, mapOf("errorCodeText" to status.toString(), "statusCode" to status, "errorName" to name, "errorMessage" to message))

    private fun handle(ex: HttpExchange) {
        val segs = ex.requestURI.rawPath.split('/').drop(1).map { URLDecoder.decode(it, "UTF-8") }
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val reply = synchronized(lock) {
            log += ex.requestMethod + " " + ex.requestURI.rawPath
            try {
                route(ex.requestMethod, segs.firstOrNull().orEmpty(), segs.drop(1), body, query)
            } catch (e: Exception) {
                fail(400, "BAD_REQUEST", e.toString())
            }
        }
        val bytes = (if (reply.body is String) reply.body else gson.toJson(reply.body)).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    private val reads = setOf("GET")
    private val writes = setOf("GET", "POST", "PUT") // the app's WearSyncRequest calls go out as GET

    private fun route(method: String, name: String, a: List<String>, body: String, query: Map<String, String>): Reply {
        val allowed = when (name) {
            "getAppConfig", "getDiscoveryVehicles", "fetchVehicles", "getVehicleInfo", "getLastKnownLocation",
            "getNotifications", "fetchNotifications", "getNotificationSummary", "getVehicleNotifications",
            "fetchRemoteOperationStatus", "getZaltaVex", "getVehicleDetailsFromVin", "getTripDetailsV2",
            "fetchSecurityQuestions", "fetchMaintenanceCoupons", "fetchServiceCoupons" -> reads
            "requestPin", "validatePin", "executeRemoteOperation", "updateVehicleNickname",
            "getMarketplacePartnerConsent", "requestCNow", "createVoicePin", "registerConnectedVehicle" -> writes
            "removeVehicleFromAccount", "deleteOffRoadPageSegments" -> setOf("DELETE")
            else -> return fail(404, "NOT_FOUND", "unknown call $name")
        }
        if (method !in allowed) return fail(405, "METHOD_NOT_ALLOWED", "$method not allowed for $name")
        fun arg(i: Int) = a.getOrNull(i).orEmpty()
        return when (name) {
            // AppConfigResponse
            "getAppConfig" -> ok(mapOf("tncJson" to tncJson, "appConfig" to listOf(
                mapOf("osType" to osType, "minAppVersion" to minAppVersion, "latestAppVersion" to latestAppVersion))))
            // DiscoveryVehiclesResponse (fetchVehicles: the same JSON, read as a String)
            "getDiscoveryVehicles", "fetchVehicles" ->
                ok(mapOf("vehicles" to vehicles[arg(0)]?.values.orEmpty().map { vehicleJson(it) }))
            // VehicleInfoResponse
            "getVehicleInfo" -> vehicle(arg(0), arg(1))?.let { ok(infoJson(it)) } ?: noVehicle(arg(0), arg(1))
            // LastLocationResponse
            "getLastKnownLocation" -> vehicle(arg(0), arg(1))?.let { ok(locationJson(it)) } ?: noVehicle(arg(0), arg(1))
            // NotificationResponse: the user's notifications between the optional from/to timestamps
            "getNotifications" -> ok(grouped(notices.filter { n ->
                n.userId == arg(0) && arg(1).toLongOrNull()?.let { n.timestamp >= it } != false &&
                    arg(2).toLongOrNull()?.let { n.timestamp <= it } != false
            }))
            // NotificationResponse: one page of the user's notifications (the app's first page is 1)
            "fetchNotifications" -> ok(grouped(page(notices.filter { it.userId == arg(0) }, arg(1), 1)))
            // NotificationResponse: second segment is a vin of the user or a "since" timestamp
            "getNotificationSummary" -> ok(grouped(notices.filter { n ->
                n.userId == arg(0) && (if (vehicle(arg(0), arg(1)) != null) n.vin == arg(1)
                else arg(1).toLongOrNull()?.let { n.timestamp >= it } != false)
            }))
            // NotificationVehicleResponse (the app reads notifications.items)
            "getVehicleNotifications" -> ok(mapOf("notifications" to mapOf("vin" to arg(1),
                "items" to page(notices.filter { it.userId == arg(0) && it.vin == arg(1) }, arg(2)).map { noticeJson(it) })))
            // Pin
            "requestPin", "validatePin" -> checkPin(arg(0), listOf(pinOf(body), query["pin"]) + a.drop(1))
            // RemoteOperationModel
            "executeRemoteOperation" -> execute(arg(0), arg(1), body, query)
            // AsyncOperationApi.Post.Response: requestCNow/<userId>/<vin>/<testFlow>, kept as an operation of the vehicle
            "requestCNow" -> vehicle(arg(0), arg(1))?.let { v ->
                val op = Operation("op" + ids.incrementAndGet(), v.userId, null, v.vin).also { operations[it.id] = it }
                ok(mapOf("correlationId" to op.id, "asyncRespTimeout" to asyncRespTimeout))
            } ?: noVehicle(arg(0), arg(1))
            // RemoteOperationStatusResponse: fetchRemoteOperationStatus/<vin>/<operationId>[/<requestId>]
            "fetchRemoteOperationStatus" -> status(arg(0), a.drop(1))
            // VehiclesNicknameResponse (no fields): updateVehicleNickname/<userId>/<vin>/<nickname>
            "updateVehicleNickname" -> vehicle(arg(0), arg(1))?.let { it.nickname = arg(2); ok(emptyMap<String, Any>()) }
                ?: noVehicle(arg(0), arg(1))
            // ZaltaVexResponse: the pre-delivery dashboard of the vin
            "getZaltaVex" -> preDeliveryCards[arg(0)]?.let { ok(mapOf("dashboard" to it)) }
                ?: fail(404, "VEHICLE_NOT_FOUND", "no pre-delivery dashboard for ${arg(0)}")
            // VehicleDetailsFromVinResponse of the vehicle with that VIN, whichever account holds it
            "getVehicleDetailsFromVin" -> owned(arg(0))?.let { ok(vinDetailsJson(it)) } ?: noVin(arg(0))
            // DefaultResponse: removeVehicleFromAccount/<vin> takes the vehicle off its account
            "removeVehicleFromAccount" -> owned(arg(0))?.let { vehicles[it.userId]?.remove(it.vin); ok(mapOf("message" to it.vin)) }
                ?: noVin(arg(0))
            // ORPV2TripDetails: getTripDetailsV2/<tripId>/<vin>
            "getTripDetailsV2" -> trips[arg(1) to arg(0)]?.let { ok(it) } ?: fail(404, "TRIP_NOT_FOUND", "no trip ${arg(0)} of ${arg(1)}")
            // ORPDeleteSegmentResponse (no fields): deleteOffRoadPageSegments/<tripId>/<vin> takes the trip off
            "deleteOffRoadPageSegments" -> trips.remove(arg(1) to arg(0))?.let { ok(emptyMap<String, Any>()) }
                ?: fail(404, "TRIP_NOT_FOUND", "no trip ${arg(0)} of ${arg(1)}")
            // SecurityQuestionListWithQuestionId: fetchSecurityQuestions/<userId>/<sdp>
            "fetchSecurityQuestions" -> questions[arg(0)]?.let { list -> ok(list.map { mapOf("questionId" to it.first, "question" to it.second) }) }
                ?: fail(404, "QUESTIONS_NOT_SET", "no security questions for user ${arg(0)}")
            // MarketplaceModel.Post.Response (no fields): getMarketplacePartnerConsent/<vin>/<partner or product id>
            "getMarketplacePartnerConsent" -> if (vehicles.values.any { arg(0) in it }) {
                consents += arg(0) to arg(1); ok(emptyMap<String, Any>())
            } else fail(404, "VEHICLE_NOT_FOUND", "no vehicle ${arg(0)}")
            // GetCouponListResponse: fetchMaintenanceCoupons/<brand> (the brand's coupons for every vehicle),
            // fetchServiceCoupons/<brand>/<vin> (those for one vehicle)
            "fetchMaintenanceCoupons" -> ok(couponsJson(coupons.filter { it.brand == arg(0) && it.vin == null }))
            "fetchServiceCoupons" -> ok(couponsJson(coupons.filter { it.brand == arg(0) && it.vin == arg(1) }))
            // Any (the vin): createVoicePin/<vin> sets the vehicle's voice PIN from the body's "pin"
            "createVoicePin" -> owned(arg(0))?.let { v ->
                pinOf(body)?.let { voicePins[v.vin] = it; ok(mapOf("vin" to v.vin)) } ?: fail(400, "PIN_MISSING", "no voice PIN sent")
            } ?: noVin(arg(0))
            // DefaultResponse: registerConnectedVehicle/<vin>/<country code>/<language> completes the vehicle's profile
            "registerConnectedVehicle" -> owned(arg(0))?.let { ok(mapOf("message" to it.vin)) } ?: noVin(arg(0))
            else -> fail(404, "NOT_FOUND", "unknown call $name")
        }
    }

    private fun owned(vin: String) = vehicles.values.firstNotNullOfOrNull { it[vin] }
    private fun noVin(vin: String) = fail(404, "VEHICLE_NOT_FOUND", "no vehicle $vin")
    private fun couponsJson(list: List<Coupon>) =
        mapOf("coupons" to list.map { mapOf("couponId" to it.couponId, "header" to it.header) })

    private fun vehicle(userId: String, vin: String) = vehicles[userId]?.get(vin)
    private fun noVehicle(userId: String, vin: String) = fail(404, "VEHICLE_NOT_FOUND", "no vehicle $vin for user $userId")

    private fun page(list: List<Notice>, page: String, first: Int = 0): List<Notice> {
        val sorted = list.sortedByDescending { it.timestamp }
        val p = (page.toIntOrNull() ?: return sorted) - first
        return sorted.drop(p * PAGE_SIZE).take(PAGE_SIZE)
    }

    /** The PIN the app sent: the body's "pin" field, else the raw body. */
    private fun pinOf(body: String): String? = body.trim().takeIf { it.isNotEmpty() }?.let { text ->
        runCatching { JsonParser.parseString(text).asJsonObject.get("pin")?.asString }.getOrNull()
            ?: text.takeUnless { it.startsWith("{") }?.trim('"')
    }

    private fun checkPin(userId: String, candidates: List<String?>): Reply {
        val stored = pins[userId] ?: return fail(404, "PIN_NOT_SET", "no PIN for user $userId")
        val sent = candidates.filterNotNull().flatMap { listOf(it, decode64(it)) }
        if (stored !in sent) return fail(401, "INVALID_PIN", "wrong PIN")
        val token = UUID.randomUUID().toString()
        tokens[token] = userId
        return ok(mapOf("token" to token))
    }

    private fun decode64(s: String): String? =
        runCatching { String(Base64.getDecoder().decode(s.trim()), Charsets.UTF_8) }.getOrNull()

    private fun execute(userId: String, token: String, body: String, query: Map<String, String>): Reply {
        if (tokens[token] != userId) return fail(401, "INVALID_TOKEN", "no valid PIN token for user $userId")
        val json = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull() ?: JsonObject()
        fun field(k: String) = json.get(k)?.takeIf { it.isJsonPrimitive }?.asString ?: query[k]
        val op = Operation("op" + ids.incrementAndGet(), userId, field("command"), field("vin"))
        operations[op.id] = op
        return ok(mapOf("correlationId" to op.id, "asyncRespTimeout" to asyncRespTimeout))
    }

    private fun status(vin: String, rest: List<String>): Reply {
        val op = rest.firstNotNullOfOrNull { operations[it] }
            ?: return fail(404, "OPERATION_NOT_FOUND", "no operation ${rest.joinToString("/")}")
        if (op.vin == null) op.vin = vin
        if (op.vin != vin) return fail(404, "OPERATION_NOT_FOUND", "operation ${op.id} is not for $vin")
        op.polls++
        if (op.polls <= pendingPolls) return ok(mapOf("status" to "PENDING"))
        if (!op.done) { // the car answered: record it as a notification, as the real backend would push one
            op.done = true
            val event = op.command ?: rest.firstOrNull { it != op.id } ?: "REMOTE_OPERATION"
            notices += Notice("n" + ids.incrementAndGet(), op.userId, vin, event, "$event SUCCESS", System.currentTimeMillis(), op.id)
        }
        return ok(mapOf("status" to "SUCCESS"))
    }

    // --- JSON shapes (field names of the app's models) ---

    /** VehicleResponse */
    private fun vehicleJson(v: Vehicle): Map<String, Any?> = mapOf(
        "vin" to v.vin, "make" to v.make, "model" to v.model, "modelDescription" to "${v.year} ${v.make} ${v.model}",
        "year" to v.year, "nickname" to v.nickname, "sdp" to "IT", "tcuType" to "TBM", "market" to "EMEA",
        "language" to "en", "fuelType" to v.fuelType, "vehicleType" to if (v.isBev) "BEV" else if (v.isPhev) "PHEV" else "ICE",
        "regStatus" to "COMPLETED_REGISTERED", "customerRegStatus" to "Y", "regTimeStamp" to v.timestamp.toString(),
        "isPhev" to v.isPhev, "isBev" to v.isBev, "userID" to v.userId,
        "services" to v.services.map { mapOf("service" to it, "isEnabled" to true, "serviceEnabled" to true, "isVisible" to true) },
        "location" to locationJson(v), "vInfoTimestamp" to v.timestamp,
    ) + infoJson(v)

    /** VehicleDetailsFromVinResponse */
    private fun vinDetailsJson(v: Vehicle) = mapOf(
        "vin" to v.vin, "make" to v.make, "modelDescription" to "${v.year} ${v.make} ${v.model}", "year" to v.year,
        "tcuType" to "TBM", "market" to "EMEA", "sdp" to "IT", "userId" to v.userId, "nickname" to v.nickname,
    )

    /** VehicleInfoResponse (also the phevInfo/vehicleInfo fields of VehicleResponse) */
    private fun infoJson(v: Vehicle): Map<String, Any?> = mapOf(
        "timestamp" to v.timestamp,
        "vehicleInfo" to mapOf("timestamp" to v.timestamp, "status" to 0,
            "odometer" to mapOf("odometer" to mapOf("value" to v.odometerKm.toString(), "unit" to "km"))),
        "phevInfo" to if (!v.isPhev && !v.isBev) null else mapOf(
            "timestamp" to v.timestamp, "ignitionStatus" to if (v.ignitionOn) "ON" else "OFF",
            "battery" to mapOf("stateOfCharge" to v.stateOfCharge, "chargingStatus" to "NOT_CHARGING",
                "distanceToEmpty" to mapOf("value" to (v.stateOfCharge * 4).toInt().toString(), "unit" to "km"))),
    )

    /** LastLocationResponse */
    private fun locationJson(v: Vehicle) = mapOf("latitude" to v.latitude, "longitude" to v.longitude, "timestamp" to v.timestamp)

    /** NotificationData */
    private fun noticeJson(n: Notice) = mapOf(
        "id" to n.id, "correlationId" to n.correlationId, "eventName" to n.eventName, "timestamp" to n.timestamp,
        "vin" to n.vin, "read" to false, "title" to n.title, "userId" to n.userId,
    )

    /** NotificationResponse: notifications grouped per vin (NotificationGroup) */
    private fun grouped(list: List<Notice>) = mapOf("notifications" to list.groupBy { it.vin }.map { (vin, items) ->
        mapOf("vin" to vin, "items" to items.sortedByDescending { it.timestamp }.map { noticeJson(it) })
    })

    companion object {
        const val PAGE_SIZE = 20
    }
}
