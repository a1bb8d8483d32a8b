// Stand-in for the Smartphone Station SDK, which no registry serves: the discoverer module for the head unit it pairs with.
package com.lantera.smartphonestation.feature.linkanddrivebluetooth.repository.listener

class DaiichiDiscoverer
