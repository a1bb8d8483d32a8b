// Stand-in for the Smartphone Station SDK, which no registry serves: the back-end environment it talks to.
package com.lantera.smartphonestation.constants

enum class Environment {
    INTEGRATION,
    PREPRODUCTION,
    PRODUCTION
}
