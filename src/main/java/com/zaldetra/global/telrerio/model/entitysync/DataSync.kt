/*
 * Sync entry that can nest child entries. The extra constructor builds a topic-level group with
 * entityName and timestamp left null.
 */
package com.zaldetra.global.telrerio.model.entitysync

data class DataSync(
    val entityName: String? = null,
    val timestamp: Long? = null,
    val entities: List<DataSync>? = null,
    val topic: String? = null,
) {
    constructor(entities: List<DataSync>, topic: String) : this(null, null, entities, topic)
}
