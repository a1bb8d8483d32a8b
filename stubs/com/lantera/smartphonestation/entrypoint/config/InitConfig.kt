// Stand-in for the Smartphone Station SDK, which no registry serves: how it is set up at start.
package com.lantera.smartphonestation.entrypoint.config

abstract class InitConfig
