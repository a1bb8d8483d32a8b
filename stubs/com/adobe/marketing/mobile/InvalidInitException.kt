// Stand-in for the Adobe Experience Platform mobile SDK (analytics), which no registry serves: the error of a failed extension registration.
package com.adobe.marketing.mobile

class InvalidInitException : Exception()
