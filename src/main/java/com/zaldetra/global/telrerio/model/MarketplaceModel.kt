/*
 * Marketplace partner and product models. Partner gives each known partner a numeric id, which
 * hasPartner and isMaseratiPartner compare with partnerID. Product, deeplink and consent data are
 * Serializable. The session and card-enrollment data are Parcelable with hand-written parceling,
 * and CreditCardEnrollData writes its session into the same parcel. getFormattedImageUrl fills a
 * format placeholder in image URLs.
 */
package com.zaldetra.global.telrerio.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class MarketplaceModel {

    /**
     * Ids are explicit numbers rather than ordinals, so reordering the constants does not change
     * them; they run from 1 to 15 with no repeats.
     */
    enum class Partner(val id: Long) {
        SXM(1L),
        MASERATI_PUBLIC_CHARGE_NAFTA(2L),
        MASERATI_PUBLIC_CHARGE(3L),
        FREE2MOVE_CHARGE(4L),
        EROUTE(5L),
        KIRI_PHEV(6L),
        KIRI_BEV(7L),
        JEEPWAVE(8L),
        WAGONEER_CLIENT_SERVICES(9L),
        CONNECTED_SERVICE_MANAGEMENT(10L),
        STOLEN_VEHICLE_LOCATOR(11L),
        ENGIE(12L),
        ASSISTANCE_ADVISOR(13L),
        GENERALI(14L),
        ESOLUTIONS_CHARGING(15L),
    }

    enum class ProductStatus {
        ACTIVE,
        ACTIVATING,
        PENDING,
        EXPIRED,
        PURCHASABLE,
    }

    data class Deeplink(
        val key: String? = null,
        val androidLink: String = "",
    ) : Serializable

    data class AppIds(
        val android: String? = null,
    ) : Serializable

    data class CustomExtension(
        val deeplinks: List<Deeplink>? = null,
        val appIds: AppIds? = null,
    ) : Serializable

    data class PartnerConsents(
        val consent: Boolean? = null,
        val consent4: Boolean? = null,
    ) : Serializable

    /**
     * The default partnerID of 0 matches no Partner constant.
     */
    data class MarketplacePartner(
        val partnerID: Long = 0L,
        val partnerName: String? = null,
        val partnerImage: String? = null,
        val partnerThumbnail: String? = null,
        val partnerStackedLogo: String? = null,
        val serviceID: String? = null,
        val section: String? = null,
        val backgroundColor: Int? = null,
        val contextHelp: String? = null,
        val isConsentApplicable: Boolean? = null,
        val consents: PartnerConsents? = null,
        val customExtension: CustomExtension? = null,
    ) : Serializable

    data class ProductUrls(
        val android: String = "",
        val web: String = "",
    ) : Serializable

    data class PartnerProduct(
        val productTitle: String = "",
        val productStatus: ProductStatus? = null,
        val productUrls: ProductUrls = ProductUrls(),
        val callToAction: String? = null,
        val callToActionIcon: String? = null,
        val encryptionKeyParameter: String = "",
        val destinationDomain: String? = null,
        val ssoCapable: Boolean = false,
        val expirationDate: String? = null,
        val productShortDescription: String? = null,
    ) : Serializable

    class Get {
        data class ProductResponse(
            val productsList: Array<PartnerProduct>? = null,
            val consent: Boolean? = null,
        ) : Serializable
    }

    class Post {
        class Response
    }

    data class SSOMarketplaceSessionInfo(
        val cookieName: String? = null,
        val cookieValue: String? = null,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Written as cookieName then cookieValue, the order createFromParcel reads them back.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(cookieName)
            dest.writeString(cookieValue)
        }

        companion object CREATOR : Parcelable.Creator<SSOMarketplaceSessionInfo> {
            override fun createFromParcel(source: Parcel): SSOMarketplaceSessionInfo =
                SSOMarketplaceSessionInfo(source.readString(), source.readString())

            override fun newArray(size: Int): Array<SSOMarketplaceSessionInfo?> = arrayOfNulls(size)
        }
    }

    data class CreditCardEnrollData(
        val url: String = "",
        val destinationDomain: String = "",
        val ssoSession: SSOMarketplaceSessionInfo = SSOMarketplaceSessionInfo(),
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(url)
            dest.writeString(destinationDomain)
            // The session is written inline after the two strings, with no presence marker, and
            // createFromParcel reads it back at the same position.
            ssoSession.writeToParcel(dest, flags)
        }

        companion object CREATOR : Parcelable.Creator<CreditCardEnrollData> {
            /**
             * Null strings come back as empty strings, matching the non-null fields.
             */
            override fun createFromParcel(source: Parcel): CreditCardEnrollData =
                CreditCardEnrollData(
                    source.readString().orEmpty(),
                    source.readString().orEmpty(),
                    SSOMarketplaceSessionInfo.createFromParcel(source),
                )

            override fun newArray(size: Int): Array<CreditCardEnrollData?> = arrayOfNulls(size)
        }
    }

    data class PromoPartnerData(
        val vin: String? = null,
        val partnerDetails: MarketplacePartner? = null,
        val productDetails: Get.ProductResponse = Get.ProductResponse(),
    ) : Serializable

    companion object {
        /**
         * Replaces every placeholder in the URL with the text of format. A null format removes the
         * placeholder, and a null URL gives an empty string. Example: "img/{format}/a.png" with
         * "png" gives "img/png/a.png", and with null gives "img//a.png".
         */
        fun getFormattedImageUrl(url: String?, format: Any?): String =
            url?.replace(IMAGE_FORMAT_TOKEN, format?.toString().orEmpty()).orEmpty()

        private const val IMAGE_FORMAT_TOKEN = "{format}"
    }
}

/**
 * False for a null or empty array, and false when no partner has the id.
 */
fun Array<MarketplaceModel.MarketplacePartner>?.hasPartner(partnerId: Long): Boolean =
    this?.any { it.partnerID == partnerId } == true

/**
 * True for either of the two public-charge ids, 3 or 2; a null id matches neither.
 */
fun isMaseratiPartner(partnerId: Long?): Boolean =
    partnerId == MarketplaceModel.Partner.MASERATI_PUBLIC_CHARGE.id ||
        partnerId == MarketplaceModel.Partner.MASERATI_PUBLIC_CHARGE_NAFTA.id

data class PromoDeeplinkData(
    val partnerId: String?,
)
