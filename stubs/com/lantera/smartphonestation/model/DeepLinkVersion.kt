// Stand-in for the Smartphone Station SDK, which no registry serves: the version of an NFC deep link.
package com.lantera.smartphonestation.model

enum class DeepLinkVersion {
    V1,
    V2
}
