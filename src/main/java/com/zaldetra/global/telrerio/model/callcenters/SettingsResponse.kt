/*
 * Treats the response as a list of settings, each carrying its preferred message types.
 */
package com.zaldetra.global.telrerio.model.callcenters

class SettingsResponse : ArrayList<SettingsResponse.Setting>() {

    data class Setting(
        val preferredMessageTypes: List<String>? = null,
    )
}
