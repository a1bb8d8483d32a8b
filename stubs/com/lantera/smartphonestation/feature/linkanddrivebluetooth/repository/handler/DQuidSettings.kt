// Stand-in for the Smartphone Station SDK, which no registry serves: the settings its vehicle link is injected with.
package com.lantera.smartphonestation.feature.linkanddrivebluetooth.repository.handler

class DQuidSettings
