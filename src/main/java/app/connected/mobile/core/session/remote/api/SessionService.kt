package app.connected.mobile.core.session.remote.api

/**
 * Remote session service the vehicle repository is built with.
 */
interface SessionService
