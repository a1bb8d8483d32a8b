package app.version

import com.xtn.seapsdk.DSADF

internal fun String.parseVersion(): Int {
    return toVersionNumber()
}

// Combines the first three version parts as major * 10000 + minor * 100 + patch.
internal fun String.toVersionNumber(): Int {
    val versionList = split(DSADF.dsadg("", ""))
    return versionList[0].toInt() * 10000 + versionList[1].toInt() * 100 + versionList[2].toInt()
}
