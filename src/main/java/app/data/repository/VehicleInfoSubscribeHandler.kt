/*
 * Maps each vehicle-information subscription result onto the manager's connected flag: true for
 * success, false for failure. It then forwards the same result to the manager's callback, if one
 * is set.
 */
package app.data.repository

import app.core.data.Logger

class VehicleInfoSubscribeHandler(val manager: PimsManager) : suspend (Result<Any?>) -> Unit {
    override suspend fun invoke(p0: Result<Any?>) { collectResult(p0) }

    private suspend fun collectResult(it: Result<Any?>) {
        Logger.log("PIMS_LOG:  Subscribe Vehicle Information Result : ${it}")
        if(it.isSuccess){
            manager.connected.postValue(true)
        } else {
            manager.connected.postValue(false)
        }
        // The callback receives failures as well as successes.
        manager.callback?.onResult(it)
    }

}
