/*
 * LottieAnimationView subclass with JvmOverloads constructors so layouts can inflate it; it adds
 * no behaviour of its own.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

class LocalizedLottieAnimation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr)
