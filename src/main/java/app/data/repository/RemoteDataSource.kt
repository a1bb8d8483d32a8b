package app.data.repository

/**
 * Remote source of vehicle data handed to a [VehicleRepository.Factory].
 */
interface RemoteDataSource
