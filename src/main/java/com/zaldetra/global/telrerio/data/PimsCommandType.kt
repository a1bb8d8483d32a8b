/*
 * Lists three command kinds: get, set and subscribe.
 */
package com.zaldetra.global.telrerio.data

enum class PimsCommandType {
    GET,
    SET,
    SUBSCRIBE
}
