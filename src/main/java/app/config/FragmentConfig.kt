/*
 * Marker interface with no members, used for fragment configuration types.
 */
package app.config

interface FragmentConfig
