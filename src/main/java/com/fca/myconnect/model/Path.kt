/*
 * Lists five path kinds; each constant's ordinal follows its declaration order.
 */
package com.fca.myconnect.model

enum class Path {
    REMOTE,
    PIN,
    CHARGE_NOW,
    CHARGE_NOW_V2,
    MQTT
}
