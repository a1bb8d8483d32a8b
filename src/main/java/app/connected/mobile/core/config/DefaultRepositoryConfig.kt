package app.connected.mobile.core.config

/**
 * The repository configuration used when no other configuration is given.
 */
class DefaultRepositoryConfig : RepositoryConfig
