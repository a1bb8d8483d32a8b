// Stand-in for the Smartphone Station SDK, which no registry serves: the Koin component its classes inject from.
package com.lantera.smartphonestation.core.base.di

import org.koin.core.component.KoinComponent

interface SpsKoinComponent : KoinComponent
