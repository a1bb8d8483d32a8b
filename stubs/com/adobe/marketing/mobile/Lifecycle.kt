// Stand-in for the Adobe Experience Platform mobile SDK (analytics), which no registry serves: the Lifecycle extension, registered and otherwise idle.
package com.adobe.marketing.mobile

object Lifecycle {

    @JvmStatic
    @Throws(InvalidInitException::class)
    fun registerExtension() {
    }
}
