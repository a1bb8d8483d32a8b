/*
 * Generic list and map helpers plus a priority-based upsert for MQTT channel events. Several
 * helpers mutate their receiver in place and return a Boolean. Every addIfAbsent variant delegates
 * to the one top-level addIfAbsent, so its rule against blank strings applies to each of them.
 */
package app.util

import app.mqtt.MqttChannelEvent
import java.util.Collections
import java.util.HashMap

fun <T> haveSameElements(a: Collection<T>, b: Collection<T>): Boolean {
  // Checking the size and containsAll ignores how often each element occurs, so [a, a, b] and [a,
  // b, b] count as having the same elements.
  return a.size == b.size && a.containsAll(b)
}

fun <T> differInElements(a: Collection<T>, b: Collection<T>): Boolean {
  return !haveSameElements(a, b)
}

// Blank strings and elements already in the list are not added.
fun <OB> addIfAbsent(ob: OB, l: MutableList<OB>): Boolean {
  if (ob is String && ob.isBlank()) return false
  if (!l.contains(ob)) return l.add(ob)
  else return false
}

fun <OB> MutableList<OB>.addIfAbsent(ob: OB): Boolean {
  return addIfAbsent(ob, this)
}

fun <OB> ArrayList<OB>.removeAndCheckEmpty(ob: OB): Boolean {
  this.remove(ob)
  return this.isEmpty()
}

fun <OB> MutableList<OB>.removeIfPresent(ob: OB): Boolean {
  if (this.indexOf(ob) != -1) {
    this.remove(ob)
    return true
  } else {
    return false
  }
}

fun <OB> MutableMap<OB, OB>.mergeMaps(map: Map<OB, OB>) {
  val a = HashMap(this)
  a.putAll(map)
  this.clear()
  this.putAll(a)
}

fun <OB> List<OB>.isAbsent(ob: OB?): Boolean = ob == null || !contains(ob)

fun Map<String, String>.getOrElse(key: String, default: String): String? {
  return if (containsKey(key)) get(key) else default
}

// An event with the same key and type is replaced only by one with a higher priority.
fun MutableList<MqttChannelEvent>.upsertByPriority(newEvent: MqttChannelEvent): Boolean {
  val iter = iterator()
  while (iter.hasNext()) {
    val existing = iter.next()
    if (existing.key() == newEvent.key() && existing.type() == newEvent.type()) {
      // If the existing event has priority 2 and the new one has priority 3, the old event is
      // removed and the new one is appended at the end. If the new one has priority 1 or 2, the
      // list stays unchanged and the result is false.
      return when {
        existing.priority() == newEvent.priority() -> false
        existing.priority() < newEvent.priority() -> {
          iter.remove()
          add(newEvent)
          true
        }

        else -> false
      }
    }
  }
  add(newEvent)
  return true
}

// Moves the element at fromIndex to toIndex by swapping it step by step.
fun MutableList<*>.moveElement(fromIndex: Int, toIndex: Int) {
  // Moving from index 3 to index 1 swaps (3,2) and then (2,1), which shifts the elements in
  // between one step to the right.
  if (fromIndex > toIndex) {
    for (i in fromIndex downTo toIndex + 1) {
      Collections.swap(this, i, i - 1)
    }
  } else {
    for (i in fromIndex until toIndex) {
      Collections.swap(this, i, i + 1)
    }
  }
}

inline fun <T> List<T>.findIndex(predicate: (T) -> Boolean): Int? {
  var index = 0
  for (element in this) {
    if (predicate(element)) return index
    index++
  }
  // Returns null rather than -1 when nothing matches, so callers must handle a nullable index.
  return null
}

@JvmName("addIfAbsentMutableReceiver")
fun <OB> MutableList<OB>.addIfAbsentMutable(ob: OB): Boolean = addIfAbsent(ob, this)

fun <OB> addIfAbsentMutable(l: MutableList<OB>, ob: OB): Boolean = addIfAbsent(ob, l)
