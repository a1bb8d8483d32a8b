/*
 * Declares an empty response class with no fields or members.
 */
package com.zaldetra.global.telrerio.model.offroadpages

class ORPDeleteSegmentResponse
