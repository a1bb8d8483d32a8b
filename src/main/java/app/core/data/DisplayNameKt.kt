package app.core.data

import java.util.Locale

/**
 * Turns a partner/app identifier (e.g. "partner_name-app") into a readable name ("Partner Name App").
 */
fun toDisplayName(id: String): String =
    id.split('_', '-', ' ')
        .filter { it.isNotEmpty() }
        .joinToString(" ") { word ->
            word.lowercase(Locale.ROOT).replaceFirstChar { it.titlecase(Locale.ROOT) }
        }
