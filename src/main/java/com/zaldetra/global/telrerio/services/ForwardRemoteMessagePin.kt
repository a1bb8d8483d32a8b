/*
 * Passes the message's vin and pin token, with the charge flag, to the repository and suspends
 * until the request returns.
 */
package com.zaldetra.global.telrerio.services

import com.fca.myconnect.model.RemoteMessage
import com.zaldetra.global.telrerio.application.FcaApplication
import com.xtn.seapsdk.DSADF

private suspend fun forwardRemoteMessagePin(message: RemoteMessage, forwardCharge: Boolean) {
    // A null pin token is replaced by the result of DSADF.dsadg.
    FcaApplication.repository.requestAndAwaitNotification(message.vin, message.pin.token ?: DSADF.dsadg("", ""), forwardCharge)
}
