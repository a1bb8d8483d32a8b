// Stand-in for the Adobe Experience Platform mobile SDK (analytics), which no registry serves: the Assurance extension, registered and otherwise idle.
package com.adobe.marketing.mobile

object Assurance {

    @JvmStatic
    @Throws(InvalidInitException::class)
    fun registerExtension() {
    }
}
