/*
 * Which list a SendAndGoObject belongs to: favourites, histories or contacts.
 */
package com.zaldetra.global.telrerio.model.sendandgo

enum class SendAndGoType {
    FAVOURITES,
    HISTORIES,
    CONTACTS,
}
