// Stand-in for the dquid vehicle connectivity SDK, which no registry serves: discovery of vehicles; with no device
// to reach, a discovery finds nothing and reports nothing.
package com.dquid.sdk.core

import a.h.a.a.n
import android.util.SparseArray

class DQManager private constructor() {

    fun clearObjectsCache() {
    }

    fun loadModule(module: Class<*>) {
    }

    fun enableOnlyDiscoverers(discoverers: SparseArray<Class<*>>) {
    }

    fun startDiscovering() {
    }

    fun stopDiscovering() {
    }

    fun setListener(listener: n?) {
    }

    companion object {
        @JvmField
        val MAIN_INSTANCE = DQManager()
    }
}
