/*
 * Four key states whose names match DigitalKeyModel's object status constants.
 */
package com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey

enum class DigitalKeyStatus {
    ACTIVE,
    SUSPENDED,
    DELETING,
    DELETED,
}
