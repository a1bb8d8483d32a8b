/*
 * A drive data row with a required title and optional between text and details.
 */
package com.zaldetra.global.telrerio.model.tripreportV2

data class DriveDataItem(
    val title: String,
    val between: CharSequence? = null,
    val details: String? = null,
)
