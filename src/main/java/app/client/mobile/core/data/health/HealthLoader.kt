/*
 * Declares an empty class with no members, constructor parameters or state.
 */
package app.client.mobile.core.data.health

class HealthLoader
