/*
 * Describes one system by its sales code, display name, description and image reference, all
 * nullable text.
 */
package com.zaldetra.global.telrerio.model.digitalglovebox

import java.io.Serializable

data class BPSystem(
    val systemSalesCode: String? = null,
    val systemDisplayName: String? = null,
    val systemDescription: String? = null,
    val systemImage: String? = null,
) : Serializable
