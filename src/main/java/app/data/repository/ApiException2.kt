/*
 * Exception carrying an optional GigyaError, which only the GigyaError constructor sets; message
 * and cause constructors leave it null.
 */
package app.data.repository

import com.gigya.android.sdk.network.GigyaError

class ApiException2 : Exception {
    var error: GigyaError? = null
        private set

    constructor() : this(null)

    constructor(error: GigyaError?) : super() {
        this.error = error
    }

    constructor(msg:String) : super(msg)
    constructor(msg:String,e:Throwable) : super(msg,e)
    constructor(t:Throwable) : super(t)
}
