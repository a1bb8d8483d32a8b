/*
 * Wraps a plain predicate so it fits where a suspending (Any?) -> Boolean is expected; it never
 * suspends.
 */
package app.data.repository

class PredicateSuspend(private val predicate: (Any?) -> Boolean) : suspend (Any?) -> Boolean {
    override suspend fun invoke(value: Any?): Boolean = predicate.invoke(value)
}
