// Stand-in for the Smartphone Station SDK, which no registry serves: how it is started: normally, or from an NFC deep link.
package com.lantera.smartphonestation.model

sealed class SdkStartType {
    object Normal : SdkStartType()

    class FromNfc(val version: DeepLinkVersion) : SdkStartType()
}
