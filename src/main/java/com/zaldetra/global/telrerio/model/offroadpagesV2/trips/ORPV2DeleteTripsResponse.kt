/*
 * Declares an empty response class with no fields or members.
 */
package com.zaldetra.global.telrerio.model.offroadpagesV2.trips

class ORPV2DeleteTripsResponse
