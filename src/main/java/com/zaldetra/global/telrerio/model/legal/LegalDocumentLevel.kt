/*
 * Whether a legal document belongs to a vehicle or to a user.
 */
package com.zaldetra.global.telrerio.model.legal

enum class LegalDocumentLevel {
    VEHICLE,
    USER,
}
