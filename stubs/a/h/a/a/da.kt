// Stand-in for the dquid vehicle connectivity SDK (obfuscated classes as the SDK ships them), which no registry serves: an error with its code (f) and text (g).
package a.h.a.a

class da(@JvmField val f: Int, @JvmField val g: String?)
