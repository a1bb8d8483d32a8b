// Stand-in for the dquid vehicle connectivity SDK (obfuscated classes as the SDK ships them), which no registry serves: the value of a vehicle property.
package a.h.a.a

class u(val value: Any?)
