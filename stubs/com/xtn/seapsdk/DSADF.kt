// Stand-in for the XTN seap SDK, which no registry serves: hands each hidden string back as it is, decoding nothing.
package com.xtn.seapsdk

object DSADF {

    @JvmStatic
    fun dsadg(value: String, key: String): String = value

    @JvmStatic
    fun dsadf() {
    }
}
