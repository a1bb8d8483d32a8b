// Stand-in for the dquid vehicle connectivity SDK (obfuscated classes as the SDK ships them), which no registry serves: a named property of a vehicle.
package a.h.a.a

class ac(private val name: String) {
    fun propertyName(): String = name
}
