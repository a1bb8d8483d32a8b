/*
 * Two kinds of data: feature or instruction.
 */
package com.zaldetra.global.telrerio.model.digitalglovebox

enum class BPTypeData {
    FEATURE,
    INSTRUCTION,
}
