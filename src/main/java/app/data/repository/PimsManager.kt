package app.data.repository

import app.core.data.DebugLog
import com.zaldetra.global.telrerio.data.PimsCommandType
import com.zaldetra.global.telrerio.data.PimsInitializationState
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow

internal class PimsManager {

	inner class PimsInitCollector(private val vin: String) {
		@Suppress("UNCHECKED_CAST")
		suspend fun collect() {
			val defaultDelay = getDefaultDelay()
			sendDelay(defaultDelay)
			val flow = subscribeVehicleInfo(
				DSADF.dsadg("", ""),
				vin,
				DSADF.dsadg("", "")
			)
			flow.collectLatest(VehicleInfoSubscribeHandler(pimsManager = this@PimsManager))
		}
	}

	inner class PimsGatedFlow(
		private val apiName: String,
		private val params: Map<String, Any?>,
	) {
		@Suppress("UNCHECKED_CAST")
		suspend fun FlowCollector<Result<Any?>>.emitGated(initState: PimsInitializationState) {
			val flow: Flow<Result<Any?>> = if (initState == PimsInitializationState.COMPLETED) {
				channelFlow {
					with(SubscribeProducer(apiName, params)) {
						subscribePims(this@PimsManager)
					}
				}
			} else {
				emptyFlow()
			}
			emitAll(flow)
		}
	}

	inner class SubscribeProducer(
		private val apiName: String,
		private val params: Map<String, Any?>,
	) {
		suspend fun ProducerScope<Result<Any?>>.subscribePims(pimsManager: PimsManager) {
			val pimsSdkRepository = pimsManager.getRepository()

			pimsSdkRepository.subscribePims(
				apiName,
				params,
				SubscribeResultHandler(apiName, params, this)::handleResult
			)

			awaitClose(UnsubscribeOnClose(apiName, params))
		}

		internal inner class SubscribeResultHandler(
			private val apiName: String,
			private val params: Map<String, Any?>,
			private val channel: ProducerScope<Result<Any?>>,
		) {
			@Suppress("UNCHECKED_CAST")
			fun handleResult(pimsSdkResult: Map<String, Any>) {
				when (pimsSdkResult[DSADF.dsadg("", "")] as? String) {
					DSADF.dsadg("", "") -> {
						DebugLog.d(
							"PIMS_LOG:  subscribe::$apiName PARAMS::${params.toString()} RESULT :: $pimsSdkResult"
						)
						DebugLog.d(pimsSdkResult.toString())
						if (pimsSdkResult[DSADF.dsadg(
								"",
								""
							)] != null
						) {
							channel.trySend(
								Result.failure(
									PimsCommandException(
									apiName, PimsCommandType.SUBSCRIBE, Errors.current.getError(pimsSdkResult[DSADF.dsadg("", "")])
								)
								)
							)
						} else {
							channel.trySend(
								Result.success(
									pimsSdkResult[DSADF.dsadg("", "")]
								)
							)
						}
					}

					DSADF.dsadg("", "") -> {
						DebugLog.d(
							"PIMS_LOG:  subscribe::$apiName PARAMS::${params.toString()} SUCCESS :: $pimsSdkResult"
						)
						return
					}

					DSADF.dsadg("", "") -> {
						DebugLog.d(
							"PIMS_LOG:  subscribe::$apiName PARAMS::${params.toString()} FAILURE :: $pimsSdkResult"
						)
						channel.trySend(
							Result.failure(
								PimsCommandException(
								apiName, PimsCommandType.SUBSCRIBE, Errors.current.getError(pimsSdkResult[DSADF.dsadg("", "")])
							)
							)
						)
					}

					else -> {
						return
					}
				}
			}
		}
	}

	inner class UnsubscribeAction(
		private val awaitInit: Boolean,
		private val apiName: String,
		private val params: Map<String, Any?>,
	) {
		suspend fun PimsManager.unsubscribe() {
			// check if sdk was initialized otherwise skip the unsubscribe
			val initSdk: PimsInitializationState = if (awaitInit) {
				pimsInitializationState.value
			} else {
				PimsInitializationState.COMPLETED
			}

			if (initSdk == PimsInitializationState.COMPLETED) {
				getRepository().unsubscribePims(
					apiName,
					params
				) { pimsSdkResult -> logUnsubscribeResult(apiName, pimsSdkResult) }
			}
		}

		private fun logUnsubscribeResult(apiName: String, pimsSdkResult: Map<String, Any>) {
			when (pimsSdkResult[DSADF.dsadg("", "")] as? String) {
				DSADF.dsadg("", "") -> DebugLog.d(
					"PIMS_LOG:  unsubscribe::$apiName No PARAMS - " +
						"SUCCESS :: $pimsSdkResult"
				)

				DSADF.dsadg("", "") -> DebugLog.d(
					"PIMS_LOG:  unsubscribe::$apiName No PARAMS - " +
						"FAILURE :: $pimsSdkResult"
				)
			}
		}
	}
}
