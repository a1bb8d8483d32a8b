/*
 * Two search kinds, ITEM and QUERY, stored in each SendAndGoObject.
 */
package com.zaldetra.global.telrerio.model.sendandgo

enum class SendAndGoSearchType {
    ITEM,
    QUERY,
}
