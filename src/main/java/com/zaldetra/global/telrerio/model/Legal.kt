/*
 * Legal document models. DiscoveryLegalDocument is Parcelable with a hand-written writeToParcel
 * and CREATOR, which must read the fields in the same order they are written. Extension functions
 * turn a discovered document into a LegalContent or a NewLegalDocument with a given status.
 */
package com.zaldetra.global.telrerio.model

import android.os.Parcel
import android.os.Parcelable
import com.fca.myconnect.utils.LegalDocStatus
import com.zaldetra.global.telrerio.model.enrollment.LegalContent
import com.zaldetra.global.telrerio.model.enrollment.TcStatus
import com.zaldetra.global.telrerio.model.legal.LegalDocumentLevel

data class DiscoveryLegalDocument(
    val documentType: String? = null,
    val documentTitle: String? = null,
    val level: LegalDocumentLevel = LegalDocumentLevel.USER,
    val countryCode: String? = null,
    val version: String? = null,
    val acceptanceRequired: Boolean? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(documentType)
        dest.writeString(documentTitle)
        // The level enum travels as its name; createFromParcel restores it with valueOf, which
        // throws on a name that is not a LegalDocumentLevel constant.
        dest.writeString(level.name)
        dest.writeString(countryCode)
        dest.writeString(version)
        // writeValue can carry a null Boolean, which a plain boolean write cannot.
        dest.writeValue(acceptanceRequired)
    }

    companion object CREATOR : Parcelable.Creator<DiscoveryLegalDocument> {
        /**
         * Reads in the exact write order: type, title, level, country code, version, acceptance
         * flag; reordering either side shifts every later field.
         */
        override fun createFromParcel(source: Parcel): DiscoveryLegalDocument =
            DiscoveryLegalDocument(
                source.readString(),
                source.readString(),
                LegalDocumentLevel.valueOf(source.readString()!!),
                source.readString(),
                source.readString(),
                source.readValue(Boolean::class.java.classLoader) as Boolean?,
            )

        override fun newArray(size: Int): Array<DiscoveryLegalDocument?> = arrayOfNulls(size)
    }
}

data class NewLegalDocument(
    val documentType: String?,
    val version: String?,
    val status: LegalDocStatus,
)

/**
 * Only countryCode and version are carried over; type, title and level are dropped.
 */
fun DiscoveryLegalDocument.toLegalContent(status: TcStatus): LegalContent =
    LegalContent(countryCode, status, version)

fun DiscoveryLegalDocument.toNewLegalDocument(status: LegalDocStatus): NewLegalDocument =
    NewLegalDocument(documentType, version, status)

class GetLegalContentResponse {
    /**
     * Renames the generated getter to copyText so getCopy below can be declared.
     */
    @get:JvmName("copyText")
    val copy: String? = null

    fun getCopy(): String? = copy

    /** Country the legal document applies to. */
    val country: String? = null

    /** Version of the legal document. */
    val version: String? = null
}

data class GetVehiclesConsentItemResponse(
    val applicationName: String = "",
    val appId: String = "",
)

class GetVehiclesConsentResponse : ArrayList<GetVehiclesConsentItemResponse>()
