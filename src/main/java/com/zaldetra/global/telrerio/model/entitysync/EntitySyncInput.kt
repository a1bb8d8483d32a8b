/*
 * Input listing the DataSync entries to sync, null when absent.
 */
package com.zaldetra.global.telrerio.model.entitysync

data class EntitySyncInput(
    val entities: List<DataSync>? = null,
)
