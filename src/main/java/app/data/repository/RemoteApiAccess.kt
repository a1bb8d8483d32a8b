/*
 * Gives callers outside RemoteVehicleService its RemoteApiClient through a top-level function.
 */
package app.data.repository

import app.network.api.RemoteApiClient

fun getApiOf(service: RemoteVehicleService): RemoteApiClient = service.api
