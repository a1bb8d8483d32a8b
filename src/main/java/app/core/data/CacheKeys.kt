/*
 * Wraps values in Resource and builds string keys by joining each argument's class name and hash
 * code; build drops nulls first.
 */
package app.core.data

object CacheKeys {
    fun wrap(o: Any?): Resource<Any?> = of(o)

    fun <T> of(o: T): Resource<T> = Resource(o)

    fun identityKey(vararg objs: Any): String {
        val sb = StringBuilder()
        for (o in objs) {
            sb.append(o.javaClass.name).append(o.hashCode())
        }
        return sb.toString()
    }

    fun build(vararg objs: Any?): String = identityKey(*objs.filterNotNull().toTypedArray())
}
