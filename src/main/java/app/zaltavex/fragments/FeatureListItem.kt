/*
 * Row model for a list that holds either a section header with a title or a video entry.
 */
package app.zaltavex.fragments

import com.zaldetra.global.telrerio.model.zaltavex.ZaltaVexVideos

data class FeatureListItem(
    val isHeader: Boolean = false,
    val sectionTitle: String? = null,
    val video: ZaltaVexVideos? = null,
)
