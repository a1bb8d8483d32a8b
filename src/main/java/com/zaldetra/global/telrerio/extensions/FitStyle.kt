/*
 * Four image fit modes: center crop, center inside, circle crop and fit center.
 */
package com.zaldetra.global.telrerio.extensions

enum class FitStyle {
    CENTER_CROP,
    CENTER_INSIDE,
    CIRCLE_CROP,
    FIT_CENTER
}
