/*
 * Describes charge-station search. The request names a location and optional exclusion filters
 * over connector type, payment, access, restrictions and power, and the response lists stations.
 * Each station carries its point of interest, address, position, per-connector availability and
 * power data, plus optional provider-specific blocks. ChargeStation derives station-wide counts
 * from its connectors each time they are read, so they reflect the current connector list.
 */
package com.zaldetra.global.telrerio.model.csl

import java.io.Serializable

object ChargeStationLocatorModel {

    enum class ConnectorType {
        TYPE_1_YAZAKI,
        TYPE_2_MENNEKES,
        TYPE_3,
        TYPE_1_CCS,
        TYPE_2_CCS,
        CHADEMO,
        GBT_PART_2,
        GBT_PART_3,
        DOMESTIC_PLUG_GENERIC,
        NEMA_5_20,
        INDUSTRIAL_BLUE,
        INDUSTRIAL_RED,
        INDUSTRIAL_WHITE,
    }

    enum class AcceptablePayment {
        NO_PAYMENT,
        CASH,
        COINS_ONLY_OR_EXACT_CHANGE,
        CREDIT_CARD,
        BANK_OR_DEBIT_CARD,
        ELECTRONIC_PURSE,
        ELECTRONIC_TOLL_COLLECTION,
        FUEL_CARD,
        SERVICE_PROVIDER_PAYMENT_METHOD,
        VARIABLE,
    }

    enum class AccessType {
        PUBLIC,
        PRIVATE,
        RESIDENTIAL,
    }

    enum class SpecialRestriction {
        NO_RESTRICTION,
        UNSPECIFIED,
        GENERIC_RESTRICTION,
        RESIDENTS_ONLY,
        EMPLOYEES_ONLY,
        AUTHORIZED_PERSONNEL_ONLY,
        MEMBERS_ONLY,
    }

    enum class PowerType {
        SLOW_CHARGE,
        REGULAR_CHARGE,
        FAST_CHARGE,
    }

    enum class Access {
        APP,
        CHARGING_CARD,
        PLUG_AND_CHARGE,
        NO_AUTHENTICATION,
    }

    enum class PowerLevelSupported {
        UNSPECIFIED,
        BATTERY_EXCHANGE,
        PL_100_TO_120V_AND_1_PHASE_AT_8A,
        PL_100_TO_120V_AND_1_PHASE_AT_10A,
        PL_100_TO_120V_AND_1_PHASE_AT_12A,
        PL_100_TO_120V_AND_1_PHASE_AT_16A,
        PL_200_TO_240V_AND_1_PHASE_AT_8A,
        PL_200_TO_240V_AND_1_PHASE_AT_10A,
        PL_200_TO_240V_AND_1_PHASE_AT_12A,
        PL_200_TO_240V_AND_1_PHASE_AT_16A,
        PL_200_TO_240V_AND_1_PHASE_AT_32A,
        PL_200_TO_240V_AND_3_PHASE_AT_16A,
        PL_200_TO_240V_AND_3_PHASE_AT_32A,
        PL_380_TO_480V_AND_3_PHASE_AT_16A,
        PL_380_TO_480V_AND_3_PHASE_AT_32A,
        PL_380_TO_480V_AND_3_PHASE_AT_63A,
        PL_50_TO_500V_DIRECT_CURRENT_62A_25KW,
        PL_50_TO_500V_DIRECT_CURRENT_125A_50KW,
        PL_200_TO_450V_DIRECT_CURRENT_200A_90KW,
        PL_200_TO_480V_DIRECT_CURRENT_255A_120KW,
    }

    enum class Filter {
        AVAILABILITY,
    }

    /**
     * latitude and longitude are read-only aliases of lat and lon.
     */
    data class Location(
        val lat: Double,
        val lon: Double,
        val altitude: Double? = null,
    ) : Serializable {
        val latitude: Double
            get() = lat

        val longitude: Double
            get() = lon
    }

    data class Address(
        val freeformAddress: String? = null,
    ) : Serializable

    /**
     * An unset time defaults to an empty date at 00:00.
     */
    data class TimeOfDay(
        val date: String = "",
        val hour: Int = 0,
        val minute: Int = 0,
    ) : Serializable

    data class OpeningHour(
        val startTime: TimeOfDay = TimeOfDay(),
        val endTime: TimeOfDay = TimeOfDay(),
    ) : Serializable

    data class Poi(
        val name: String? = null,
        val openingHours: List<OpeningHour>? = null,
        val acceptablePayments: List<AcceptablePayment?>? = null,
        val specialRestrictions: List<SpecialRestriction>? = null,
    ) : Serializable

    /**
     * Counts are per connector and each defaults to 0; the connector's total is kept on Connector,
     * not here.
     */
    data class Availability(
        val available: Int = 0,
        val occupied: Int = 0,
        val outOfService: Int = 0,
        val unknown: Int = 0,
    ) : Serializable

    data class ChargeTypeAvailability(
        val slowCharge: Int? = null,
        val regularCharge: Int? = null,
        val fastCharge: Int? = null,
    ) : Serializable

    data class PowerLevel(
        val supported: List<PowerLevelSupported>? = null,
        val chargeTypeAvailability: ChargeTypeAvailability? = null,
        val chargingCapacities: List<ChargingCapacity>? = null,
    ) : Serializable

    data class ChargingCapacity(
        val powerKw: Double? = null,
    ) : Serializable

    data class Connector(
        val type: ConnectorType? = null,
        val total: Int = 0,
        val availability: Availability = Availability(),
        val powerLevel: PowerLevel? = null,
    ) : Serializable

    data class F2mData(
        val access: List<Access>? = null,
        val free: Boolean? = null,
        val indoor: Boolean? = null,
        val open24Hours: Boolean? = null,
        val chargingCableAttached: Boolean? = null,
    ) : Serializable

    data class BoschData(
        val access: List<Access>? = null,
        val isOpen24Hours: Boolean? = null,
        val renewableEnergy: Boolean? = null,
    ) : Serializable

    /**
     * Each provider's block is optional. The two name their all-day flag differently, open24Hours
     * and isOpen24Hours, so a reader must check the block it has.
     */
    data class CslProviderData(
        val f2m: F2mData? = null,
        val bosch: BoschData? = null,
    ) : Serializable

    /**
     * position defaults to (0.0, 0.0), and poi, address and connectors default to empty values, so
     * a station missing them still builds. distance is mutable so it can be assigned after
     * construction.
     */
    data class ChargeStation(
        val id: String? = null,
        val poi: Poi = Poi(),
        val address: Address = Address(),
        val position: Location = Location(0.0, 0.0),
        val brandName: String? = null,
        val connectors: List<Connector> = emptyList(),
        val cslProviderData: CslProviderData? = null,
        var distance: Number? = null,
        val operator: String? = null,
    ) : Serializable {

        /**
         * Sums available across connectors: availabilities of 2 and 1 give 3, and no connectors
         * gives 0, never null.
         */
        val totalCountAvailable: Int?
            get() = connectors.sumOf { it.availability.available }

        /**
         * Same sum for outOfService, also 0 when there are no connectors.
         */
        val totalCountOutOfService: Int?
            get() = connectors.sumOf { it.availability.outOfService }

        /**
         * True only if there is at least one connector and each one has unknown equal to total.
         * Totals 2 and 1 with unknown counts 2 and 1 give true, and an empty list gives false. A
         * connector with total 0 and unknown 0 counts as fully unknown.
         */
        val isUnknown: Boolean?
            get() = connectors.isNotEmpty() && connectors.all { it.total == it.availability.unknown }

        /**
         * Counts connectors, not charge points: fastCharge values of 3, null and 1 give 2, because
         * a missing power level or count is treated as 0 and excluded. The regular and slow
         * counters below do the same for their own field.
         */
        val fastConnectorCountBosch: Int
            get() = connectors.count { (it.powerLevel?.chargeTypeAvailability?.fastCharge ?: 0) > 0 }

        val regularConnectorCountBosch: Int
            get() = connectors.count { (it.powerLevel?.chargeTypeAvailability?.regularCharge ?: 0) > 0 }

        val slowConnectorCountBosch: Int
            get() = connectors.count { (it.powerLevel?.chargeTypeAvailability?.slowCharge ?: 0) > 0 }

        /**
         * Returns the fast counter's value unchanged.
         */
        val fastCompatConnectorCount: Int?
            get() = fastConnectorCountBosch
    }

    class Post {
        /**
         * Only location is required; every filter defaults to null, which leaves that filter unset
         * in the request.
         */
        data class Request(
            val location: Location,
            val excludedConnectorTypes: List<ConnectorType>? = null,
            val desiredChargeSpeedGreaterThanOrEqualTo: List<Long>? = null,
            val excludedAcceptablePayments: List<AcceptablePayment>? = null,
            val excludedAccessTypes: List<AccessType>? = null,
            val excludedSpecialRestrictions: List<SpecialRestriction>? = null,
            val excludedPowerTypes: List<PowerType>? = null,
            val disallowDeprecatedSNA: Boolean? = null,
            val maxResults: Int? = null,
            val getMoreInformation: Filter? = null,
            val radius: Int? = null,
        )

        data class Response(
            val chargeStations: List<ChargeStation>? = null,
        )
    }
}
