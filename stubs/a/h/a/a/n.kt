// Stand-in for the dquid vehicle connectivity SDK (obfuscated classes as the SDK ships them), which no registry serves: the listener of a vehicle discovery.
package a.h.a.a

interface n {
    fun onObjectAdded(obj: av?)
    fun onError(err: da?)
}
