// Stand-in for the dquid vehicle connectivity SDK, which no registry serves: the kind of a request to a vehicle.
package com.dquid.sdk.core

class DQRequestType private constructor()
