/*
 * Forwards every non-null broadcast Intent to VehicleRepository.handleIntent on a background
 * coroutine, but only while the enabled flag, read once from checkEnrollmentVisibility when the
 * receiver is built, is true.
 */
package com.zaldetra.global.telrerio.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.data.repository.VehicleRepository

import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.enrollment.checkEnrollmentVisibility

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DealerLinkReceiver @JvmOverloads constructor(private val intentHandler: VehicleRepository = FcaApplication.repository,
                                                   private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
                                                   private val enabled: Boolean = checkEnrollmentVisibility()) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            GlobalScope.launch(dispatcher) {
                if (enabled) {
                    intentHandler.handleIntent(it)
                }
            }
        }
    }

}
