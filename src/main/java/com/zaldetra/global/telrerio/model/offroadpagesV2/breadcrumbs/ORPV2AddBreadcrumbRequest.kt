/*
 * Request body with an optional name and coordinates for a new breadcrumb.
 */
package com.zaldetra.global.telrerio.model.offroadpagesV2.breadcrumbs

data class ORPV2AddBreadcrumbRequest(
    val name: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
)
