/*
 * Routing request type with no fields or members.
 */
package com.zaldetra.global.telrerio.model.evrouting

class EvRoutingRequest
