package app.connected.mobile.core.config

/**
 * Configuration handed to the vehicle repository when it is built through a factory.
 */
interface RepositoryConfig
