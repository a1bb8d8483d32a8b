/*
 * Terms status values in two spellings: upper-case AGREE and DISAGREE, and lower-case accepted and
 * rejected.
 */
package com.zaldetra.global.telrerio.model.enrollment

enum class TcStatus {
    AGREE,
    DISAGREE,
    accepted,
    rejected,
}
