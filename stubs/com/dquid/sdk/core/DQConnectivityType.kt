// Stand-in for the dquid vehicle connectivity SDK, which no registry serves: the links it may use, each switched on or off.
package com.dquid.sdk.core

enum class DQConnectivityType {
    Bluetooth_2_1,
    Bluetooth_LE,
    Mqtt;

    var isEnabled: Boolean = false
}
