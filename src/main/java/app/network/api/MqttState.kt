/*
 * Namespace for Update, an empty class whose instances carry no data, so only their type means
 * anything.
 */
package app.network.api

object MqttState {
    class Update
}
