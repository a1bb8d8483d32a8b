/*
 * An enum type declared without any constants.
 */
package com.zaldetra.global.telrerio.entity

enum class MqttChannelEvents
