/*
 * Declares an empty singleton object that holds no state or behavior.
 */
package com.zaldetra.global.telrerio.connect.request

object MyUrlFactory
