/*
 * Marker interface with an empty default implementation; neither declares any members.
 */
package app.data.repository

interface VehicleDataSource

class DefaultVehicleDataSource : VehicleDataSource
