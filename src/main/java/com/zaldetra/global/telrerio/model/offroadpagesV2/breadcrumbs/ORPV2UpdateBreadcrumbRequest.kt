/*
 * Request body carrying only the optional new breadcrumb name.
 */
package com.zaldetra.global.telrerio.model.offroadpagesV2.breadcrumbs

data class ORPV2UpdateBreadcrumbRequest(
    val name: String? = null,
)
