// Stand-in for the Adobe Experience Platform mobile SDK (analytics), which no registry serves: the callback its calls answer through.
package com.adobe.marketing.mobile

fun interface AdobeCallback<T> {
    fun call(value: T?)
}
