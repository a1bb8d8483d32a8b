/*
 * Holds two non-null strings and implements Serializable for Java serialization.
 */
package app.vehicle.info

import java.io.Serializable

class StringPair(val first: String, val second: String) : Serializable
