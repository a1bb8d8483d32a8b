/*
 * Serializable notification body: context and feature-variable maps, the Data payload, the in-app
 * texts and a click action.
 */
package com.zaldetra.global.telrerio.data.local

import java.io.Serializable

data class Notification(
    var context: HashMap<String, String>? = null,
    var featureVariables: HashMap<String, String>? = null,
    var data: Data? = null,
    var inApp: InApp? = null,
    var clickAction: String? = null,
) : Serializable
