// Stand-in for the Adobe Experience Platform mobile SDK (analytics), which no registry serves: the Signal extension, registered and otherwise idle.
package com.adobe.marketing.mobile

object Signal {

    @JvmStatic
    @Throws(InvalidInitException::class)
    fun registerExtension() {
    }
}
