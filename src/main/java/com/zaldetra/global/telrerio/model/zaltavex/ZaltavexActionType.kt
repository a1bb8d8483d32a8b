/*
 * Enum declared with no constants, so no value of it exists.
 */
package com.zaldetra.global.telrerio.model.zaltavex

enum class ZaltavexActionType
