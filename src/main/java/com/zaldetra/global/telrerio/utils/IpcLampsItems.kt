package com.zaldetra.global.telrerio.utils

/**
 * Instrument panel lamps whose display in the health report is switched by remote config.
 * The lamp keys match the health report item names.
 */
enum class IpcLampsItems
