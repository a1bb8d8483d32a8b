// Stand-in for the dquid vehicle connectivity SDK (obfuscated classes as the SDK ships them), which no registry serves:
// a discovered vehicle; with no link to a device it connects to nothing, so every request answers false.
package a.h.a.a

class av(private val id: String, private val name: String, private val properties: Map<String, ac>) {

    private var listener: v? = null

    fun c(propertyName: String): Lazy<ac?> = lazyOf(properties[propertyName])

    fun k(subscribe: Boolean, properties: MutableList<ac>, force: Boolean): Boolean = false

    fun p(write: Boolean, values: MutableMap<ac, u>, ackRequired: Boolean): Boolean = false

    fun w(listener: v?) {
        this.listener = listener
    }

    fun x(): Boolean? {
        listener?.onConnectionFailed(da(0, null))
        return false
    }

    fun y() {
        listener = null
    }

    fun m(): String = id

    fun g(): String = name
}
