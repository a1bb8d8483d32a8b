/*
 * Three status values; their ordinals follow declaration order, from Incomplete at 0 to Complete
 * at 2.
 */
package com.zaldetra.global.telrerio.fragment.recall

enum class RecallStatusAccessibility {
    Incomplete,
    Dismiss,
    Complete
}
