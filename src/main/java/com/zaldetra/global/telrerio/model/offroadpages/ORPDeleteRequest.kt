/*
 * Request body naming the segmentId to delete; the id itself is nullable.
 */
package com.zaldetra.global.telrerio.model.offroadpages

data class ORPDeleteRequest(
    val segmentId: String? = null,
)
