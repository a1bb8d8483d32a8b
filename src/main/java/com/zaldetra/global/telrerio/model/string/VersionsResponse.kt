/*
 * Reply with file versions; style_version defaults to 0 when missing.
 */
package com.zaldetra.global.telrerio.model.string

data class VersionsResponse(
    val fileVersions: FileVersions = FileVersions(),
) {
    data class FileVersions(
        val style_version: Int = 0,
    )
}
