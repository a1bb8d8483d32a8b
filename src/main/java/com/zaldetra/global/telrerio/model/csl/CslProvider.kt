/*
 * Names the two charge-station sources that the F2M and Bosch lists in CslFilter refer to.
 */
package com.zaldetra.global.telrerio.model.csl

enum class CslProvider {
    F2M,
    BOSCH,
}
