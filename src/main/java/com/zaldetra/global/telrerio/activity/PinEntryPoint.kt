/*
 * Three PIN entry-point constants: DEFAULT plus two access variants.
 */
package com.zaldetra.global.telrerio.activity

enum class PinEntryPoint {
    DEFAULT,
    RO_ACCESS,
    ROC2_ACCESS,
}
