/*
 * Declares an empty class with no members, constructor parameters or state.
 */
package app.client.mobile.core.data.vehicle

class VehicleLoader
