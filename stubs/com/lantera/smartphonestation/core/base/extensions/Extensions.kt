// Stand-in for the Smartphone Station SDK, which no registry serves: small extensions its classes use.
package com.lantera.smartphonestation.core.base.extensions

import java.io.InputStream

fun Boolean?.safe(): Boolean = this ?: false

fun InputStream.readAsString(): String = use { it.readBytes().toString(Charsets.UTF_8) }
