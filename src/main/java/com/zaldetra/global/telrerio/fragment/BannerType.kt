/*
 * Kinds of banner: alert, reminder, success, and several error kinds.
 */
package com.zaldetra.global.telrerio.fragment

enum class BannerType {
    ALERT,
    ERROR,
    ERROR_API_FAIL,
    ERROR_CONNECTION,
    ERROR_CONNECTION_MQTT,
    ERROR_ENTITY_FAIL,
    REMINDER,
    SUCCESS
}
