/*
 * Range-map service variants; NO_DRM is one of three choices.
 */
package com.zaldetra.global.telrerio.model.dynamicRangeMap

enum class DrmService {
    NO_DRM,
    DRM_1,
    DRM_2,
}
