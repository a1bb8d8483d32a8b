/*
 * Three environments; getEnvironment returns the constant's name, for example "PRODUCTION".
 */
package com.zaldetra.global.telrerio.data

enum class PimsEnvironment {
    INTEGRATION,
    PREPRODUCTION,
    PRODUCTION;

    fun getEnvironment(): String = name
}
