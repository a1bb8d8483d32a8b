// Stand-in for the dquid vehicle connectivity SDK (obfuscated classes as the SDK ships them), which no registry serves: its log level switch.
package a.h.a.b

object d_2 {
    @JvmStatic
    fun a(level: Int) {
    }
}
