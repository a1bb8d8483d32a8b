/*
 * Two-level map from String keys to RemoteOperationEntity, empty by default.
 */
package com.zaldetra.global.telrerio.model.remoteoperations

data class RemoteOperationsEntity(
    val remoteOperations: HashMap<String, HashMap<String, RemoteOperationEntity>> = HashMap(),
)
