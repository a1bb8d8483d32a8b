// Stand-in for the Salesforce Marketing Cloud push SDK, which no registry serves: the contact registration of this device, kept in memory.
package com.salesforce.marketingcloud.registration

import java.util.UUID

class RegistrationManager {

    val deviceId: String = UUID.randomUUID().toString()

    var contactKey: String? = null
        private set

    val attributes: Map<String, String> = emptyMap()

    fun edit(): Editor = Editor()

    inner class Editor {
        private var pendingContactKey: String? = null

        fun setContactKey(contactKey: String): Editor = apply { pendingContactKey = contactKey }

        fun commit(): Boolean {
            contactKey = pendingContactKey
            return true
        }
    }
}
