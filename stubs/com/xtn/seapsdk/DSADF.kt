// Stand-in for the XTN seap SDK, which no registry serves. Nothing is decoded: most calls pass "" for the hidden string, and each of those gets an opaque name of its file and method
// ("File.kt#method"), which keeps the hidden strings of different methods (file names, preference keys) apart instead of
// folding them all into "". A call that passes a hidden value (a hex string) gets that value back unchanged, still opaque:
// equal hidden values stay equal and different ones stay apart.
package com.xtn.seapsdk

object DSADF {

    @JvmStatic
    fun dsadg(value: String, key: String): String =
        if (value.isNotEmpty()) value else Throwable().stackTrace[1].let { "${it.fileName}#${it.methodName}" }

    @JvmStatic
    fun dsadf() {
    }
}
