/*
 * Defines the payloads for managing notification contacts and their preferences, grouped by
 * operation. Get holds the read model with per-contact-type limits, Put and Post hold the update
 * and create requests, and Delete holds an empty response. NotificationSettings.Post nests the
 * request, then one Model per contact type, then that model's per-group enabled flags.
 * NotificationSetting is a screen row that links a toggle state and click listeners to a contact,
 * and NotificationGroup collects notification items under one vin.
 */
package com.zaldetra.global.telrerio.model

import android.view.View
import com.zaldetra.global.telrerio.data.local.NotificationData
import java.io.Serializable

class NotificationContact {

    class Get {
        /**
         * The JvmName annotations rename the generated getters for name, isPrimary and contact,
         * because the explicit getName, getContact and isPrimary functions below would otherwise
         * clash with them on the JVM; both forms return the same value.
         */
        data class Model(
            @get:JvmName("nameValue")
            val name: String? = null,
            val type: String? = null,
            @get:JvmName("primaryFlag")
            val isPrimary: Boolean = false,
            @get:JvmName("contactValue")
            val contact: String? = null,
            val contactType: String? = null,
            val contactId: String? = null,
            val locale: String? = null,
        ) : Serializable {
            fun getName(): String? = name

            fun getContact(): String? = contact

            fun isPrimary(): Boolean = isPrimary
        }

        /**
         * Limits and allowed operations apply per contact slot; Config holds one for the primary
         * and one for the secondary contact.
         */
        data class ContactConfig(
            val totalLimit: Int? = null,
            val smsLimit: Int? = null,
            val emailLimit: Int? = null,
            val operationsAllowed: List<String>? = null,
            val localeUpdateAllowed: Boolean? = null,
        ) : Serializable

        data class Config(
            val primaryContact: ContactConfig? = null,
            val secondaryContact: ContactConfig? = null,
            val nameCaptureAllowed: Boolean? = null,
        ) : Serializable

        data class Response(
            val contacts: List<Model>? = null,
            val config: Config? = null,
        ) : Serializable
    }

    class Put {
        data class Request(
            val name: String?,
            val locale: String?,
            val contact: String?,
            val contactType: String?,
        )
    }

    class Post {
        data class Request(
            val contact: String?,
            val contactType: String?,
            val name: String? = null,
            val locale: String? = null,
        )

        data class Response(
            val contactId: String = "",
        )
    }

    class Delete {
        class Response
    }
}

class NotificationSettings {
    class Post {
        data class Preferences(
            val group: String?,
            val enabled: Boolean,
        )

        data class Model(
            val contactType: String?,
            val locale: String?,
            val notificationPreferences: List<Preferences>,
        )

        data class Request(
            val contacts: List<Model>,
        )
    }
}

/**
 * checked is mutable so a row can flip its toggle in place. As a data class, equality also
 * compares the two listeners, which for ordinary listener objects match only when they are the
 * same instance or both null.
 */
data class NotificationSetting(
    val key: String,
    val title: String?,
    val subtitle: String?,
    var checked: Boolean,
    val buttonListener: View.OnClickListener? = null,
    val editProfileListener: View.OnClickListener? = null,
    val notificationContactModel: NotificationContact.Get.Model? = null,
)

data class NotificationPreference(
    val group: String? = null,
    val enabled: Boolean? = null,
)

data class ContactPreference(
    val contactId: String? = null,
    val contactType: String? = null,
    val notificationPreferences: List<NotificationPreference?>? = null,
)

data class ContactPreferencesArray(
    val config: NotificationContact.Get.Config? = null,
    val contacts: List<ContactPreference?>? = null,
)

data class VehiclePreference(
    val key: String? = null,
    val values: List<String>? = null,
)

class VehiclePreferenceList : ArrayList<VehiclePreference>()

data class NotificationResponse(
    val notifications: List<NotificationGroup>? = null,
) : Serializable

data class NotificationGroup(
    val vin: String? = null,
    val items: List<NotificationData>? = null,
) : Serializable

class NotificationRegistration

data class NotificationVehicleResponse(val notifications: NotificationGroup? = null) : Serializable
