/*
 * Top-level bridges that expose enrollment checks and destination lists as plain functions.
 */
package com.zaldetra.global.telrerio.model.enrollment

import com.zaldetra.global.telrerio.activity.enrollment.EnrollmentFlowId

fun VehicleDetailsFromVinResponse.isConnectedVehicle(): Boolean = isConnectedVehicle

fun isEnrollmentMaseratiEmea(): Boolean = isEnrollmentVisibleMaserati()

/**
 * Java callers see this function under the name destinationsOf.
 */
@JvmName("destinationsOf")
fun extractDestinations(flowId: EnrollmentFlowId): ArrayList<EnrollmentDestinationValues> = flowId.extractDestinations()
