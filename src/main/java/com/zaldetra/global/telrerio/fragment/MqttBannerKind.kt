/*
 * Lists four banner kinds: an API failure and three connection states.
 */
package com.zaldetra.global.telrerio.fragment

enum class MqttBannerKind {
    API_FAIL,
    CONNECTING,
    CONNECTION_ERROR,
    CONNECTION_LOST
}
