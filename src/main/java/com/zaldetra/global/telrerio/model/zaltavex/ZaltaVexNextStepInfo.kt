/*
 * Names the next step type, plus an isSkipClick flag that is false by default.
 */
package com.zaldetra.global.telrerio.model.zaltavex

data class ZaltaVexNextStepInfo(
    val nextStepType: ZaltavexNextStepType,
    val isSkipClick: Boolean = false,
)
