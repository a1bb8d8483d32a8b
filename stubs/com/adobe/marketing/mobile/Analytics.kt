// Stand-in for the Adobe Experience Platform mobile SDK (analytics), which no registry serves: the Analytics extension, registered and otherwise idle.
package com.adobe.marketing.mobile

object Analytics {

    @JvmStatic
    @Throws(InvalidInitException::class)
    fun registerExtension() {
    }
}
