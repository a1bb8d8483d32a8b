/*
 * Serializable phone record with mutable, nullable test-instance and device ids; unlike the data
 * classes around it, it compares by identity.
 */
package com.zaldetra.global.telrerio.model.digitalglovebox

import java.io.Serializable

class BPPhone : Serializable {
    var testInstanceId: Int? = null
    var deviceId: Int? = null
}
