// Stand-in for the Adobe Experience Platform mobile SDK (analytics), which no registry serves: the UserProfile extension, registered and otherwise idle.
package com.adobe.marketing.mobile

object UserProfile {

    @JvmStatic
    @Throws(InvalidInitException::class)
    fun registerExtension() {
    }
}
