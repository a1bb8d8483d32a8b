// Stand-in for the Adobe Experience Platform mobile SDK (analytics), which no registry serves: the Identity extension; it hands back one visitor id made up for this run.
package com.adobe.marketing.mobile

import java.util.UUID

object Identity {

    private val experienceCloudId: String = UUID.randomUUID().toString().replace("-", "")

    @JvmStatic
    @Throws(InvalidInitException::class)
    fun registerExtension() {
    }

    @JvmStatic
    fun getExperienceCloudId(callback: AdobeCallback<String>) {
        callback.call(experienceCloudId)
    }
}
