/*
 * Serializable service entry with an optional id, name, price, image link, advisor comments and
 * user comment.
 */
package com.zaldetra.global.telrerio.model.servicestatus

import java.io.Serializable

data class MpiService(
    val id: String? = null,
    val name: String? = null,
    val price: Double? = null,
    val imageUrl: String? = null,
    val serviceAdvisorComments: String? = null,
    val comment: String? = null,
) : Serializable
