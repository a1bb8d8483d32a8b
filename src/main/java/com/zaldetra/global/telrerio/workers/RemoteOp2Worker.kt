/*
 * Runs a vehicle remote command as a one-time background job. enqueue packs the VIN, user id, PIN,
 * operation ordinal, optional extra and Gson-serialized params into the work input. It tags the
 * request and submits it as unique work. doWork reads those values back on the IO dispatcher,
 * tells reachable wearables which command is starting, then calls the repository; any exception
 * becomes Result.failure, and no retry is ever requested.
 */
package com.zaldetra.global.telrerio.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.data.repository.VehicleRepository
import com.fca.myconnect.model.Path
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.AsyncOperationApi
import com.zaldetra.global.telrerio.model.roc2.Roc2Op
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.Wearable
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class RemoteOp2Worker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    val dataRepository: VehicleRepository = FcaApplication.repository

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        kotlin.runCatching {

            // A missing VIN, user id or PIN returns failure directly from withContext, bypassing
            // the fold below.
            val vin = inputData.getString(DSADF.dsadg("", "")) ?: return@withContext Result.failure()
            val userId = inputData.getString(DSADF.dsadg("", "")) ?: return@withContext Result.failure()
            val pin = inputData.getString(DSADF.dsadg("", "")) ?: return@withContext Result.failure()
            // The extra and the params are optional; when they are absent, null reaches the
            // repository.
            val opExtra = inputData.getString(DSADF.dsadg("", ""))
            val paramsJson = inputData.getString(DSADF.dsadg("", ""))
            val params =
                if (paramsJson != null) Gson().fromJson(paramsJson, AsyncOperationApi.Params::class.java) else null

            // A missing ordinal defaults to -1, so the array lookup throws and runCatching turns
            // that into Result.failure.
            val operation: Roc2Op = inputData.getInt(DSADF.dsadg("", ""), -1).run {
                Roc2Op.values()[this]
            }

            // Wearables hear about the command before it is sent, and notifyWearables swallows its
            // own errors, so it cannot stop the command.
            notifyWearables(operation.command)

            // A normal return here yields Result.success, and any throw yields Result.failure.
            dataRepository.sendCommandAndAwait(
                userId,
                vin,
                pin,
                operation,
                opExtra,
                params
            )

        }.fold(
            onSuccess = { Result.success() },
            onFailure = { Result.failure() }
        )
    }

    /**
     * Finds reachable nodes advertising the "wearable" capability and sends each one the command's
     * enum name as bytes on the REMOTE path.
     */
    suspend fun notifyWearables(type: VehicleServiceType) {
        try {
            val capabilityInfo = Wearable.getCapabilityClient(applicationContext).getCapability(
                "wearable",
                CapabilityClient.FILTER_REACHABLE
            ).await()
            coroutineScope {
                // Each node gets its own async send. If there are no nodes, nothing is sent, and
                // if any send fails, awaitAll throws into the catch.
                capabilityInfo.nodes.map {
                    async {
                        Wearable.getMessageClient(applicationContext).sendMessage(
                            it.id,
                            Path.REMOTE.toString(),
                            type.name.toByteArray()
                        ).await()
                    }
                }.awaitAll()
            }
        } catch (e: Exception) {
            // Failing to reach wearables does not fail the operation
        }
    }

    companion object {
        const val ROC2_TAG = ""
        const val KEY_VIN = ""
        const val KEY_USER_ID = "KEY_USER_ID"
        const val KEY_PIN_AUTH = "KEY_PIN_AUTH"
        const val KEY_REMOTE_OP_V2 = "KEY_REMOTE_OP"
        const val KEY_PARAMS = "KEY_PARAMS"
        const val NOT_ID = "NOT_ID"

        fun buildTag(
            userId: String,
            vin: String,
        ): String {
            // The tag is ROC2_TAG followed by userId, a dash and vin, for example ending in
            // "u1-V9" for user "u1" and VIN "V9".
            return "$ROC2_TAG$userId-$vin"
        }

        fun buildUniqueWorkName(
            userId: String,
            vin: String,
            roc2op: Roc2Op
        ): String {
            // Appends a dash and the operation name to the tag, so each user, vehicle and
            // operation combination gets its own name.
            return "${buildTag(userId, vin)}-${roc2op.name}"
        }

        fun enqueue(
            manager: WorkManager,
            vin: String,
            userId: String,
            pinAuth: String,
            roc2op: Roc2Op,
            params: AsyncOperationApi.Params?,
            opExtra: String? = null
        ) {
            // Gson writes null params as the JSON literal null, which fromJson in doWork reads
            // back as null.
            val data = workDataOf(
                DSADF.dsadg("", "") to vin,
                DSADF.dsadg("", "") to userId,
                DSADF.dsadg("", "") to pinAuth,
                DSADF.dsadg("", "") to roc2op.ordinal,
                DSADF.dsadg("", "") to opExtra,
                DSADF.dsadg("", "") to Gson().toJson(params),
            )

            // These tags let WorkManager select every job for one user and vehicle, or every job
            // of one operation.
            val workRequest = OneTimeWorkRequestBuilder<RemoteOp2Worker>()
                .addTag(buildTag(userId, vin))
                .addTag(roc2op.name)
                .setInputData(data)
                .build()

            // With KEEP, a request whose unique name already has unfinished work is dropped, and
            // the existing job continues unchanged.
            manager.enqueueUniqueWork(
                buildUniqueWorkName(userId, vin, roc2op),
                ExistingWorkPolicy.KEEP,
                workRequest
            )
        }
    }
}
