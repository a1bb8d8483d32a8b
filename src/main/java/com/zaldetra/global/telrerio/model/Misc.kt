/*
 * Gathers small request and response shapes used across the app: banner content, app-sunset and
 * app-version configuration, remote-call results, URL-signing payloads, entity sync timestamps and
 * country dialing codes. Two sealed hierarchies let a when expression over them cover every case:
 * BannerTypeData for success, timeout and error banners, and DSPStartDestination for two entry
 * points that each carry an optional vin.
 */
package com.zaldetra.global.telrerio.model

import com.fca.myconnect.utils.SunsetLevel
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import java.io.Serializable

data class Banner(
    val type: BannerType,
    val title: String,
    val subtitle: String?,
)

sealed class BannerTypeData(
    val title: String,
    val description: String?,
) {
    /**
     * Same value as description, read under a second name.
     */
    val subTitle: String? get() = description

    class Success(title: String, description: String?) : BannerTypeData(title, description)

    class Timeout(title: String, description: String?) : BannerTypeData(title, description)

    class Error(title: String, description: String?) : BannerTypeData(title, description)
}

sealed class DSPStartDestination(val vin: String?) {
    class Lcfs(vin: String?) : DSPStartDestination(vin)

    class ThirdParty(vin: String?) : DSPStartDestination(vin)
}

data class PendingActionData(
    val id: String,
    val title: String,
    val message: String,
    val vehiclePendingActionData: VehicleDetailsFromVinResponse? = null,
    val unverifiedEmail: String? = null,
)

data class DefaultResponse(
    val message: String? = null,
)

class GeneralMessageResponse

data class MetadataResponse(
    val eTag: String? = null,
)

data class OTAHistoryAPIRequestData(
    val vin: String?,
    val nextPage: String?,
    val locale: String?,
)

class OTAHistoryURLResponse

data class RemoteOperationStatusResponse(
    val status: String? = null,
)

data class SignGoogleRequestsRequest(
    val URLsToBeSigned: List<String>,
)

data class SignGoogleRequestsResponse(
    val signedURLs: List<String>? = null,
)

data class SunsetAppDetails(
    val androidAppID: String? = null,
    val appLogo: String? = null,
) : Serializable

data class SunsetData(
    val sundownLevel: SunsetLevel? = null,
    val sundownImage: String? = null,
    val titleLogo: String? = null,
    val popUpCounter: Int? = null,
    val appDetails: ArrayList<SunsetAppDetails>? = null,
)

class VehicleDestinationResponse

data class EntitySyncItem(
    val vin: String? = null,
    val entityId: String? = null,
    val timestamp: String? = null,
)

/**
 * Names the list of sync items as one concrete class, so no generic list type has to be spelled
 * out where it is used.
 */
class EntitySync : ArrayList<EntitySyncItem>()

data class CountryCode(
    val name: String? = null,
    val code: String? = null,
    val dial_code: String? = null,
)

/**
 * Each constant's value is identical to its name, so value and name can be used interchangeably.
 */
enum class FeatureCode(val value: String) {
    NONE("NONE"),
    EMEA("EMEA"),
    LATAM("LATAM"),
    NAFTA("NAFTA"),
    MASERATI_EMEA("MASERATI_EMEA"),
    MASERATI_NAFTA("MASERATI_NAFTA"),
}

/**
 * Not a data class, so two instances compare by identity; appConfig defaults to an empty list
 * rather than null.
 */
class AppConfigResponse(
    val tncJson: String? = null,
    val appConfig: List<AppVersionConfig> = emptyList(),
)

data class AppVersionConfig(
    val osType: String = "",
    val minAppVersion: String = "",
    val latestAppVersion: String = "",
)

data class ArbitrationCCCData(
    val isArbitrationOrCCCEnabled: Boolean? = null,
)
