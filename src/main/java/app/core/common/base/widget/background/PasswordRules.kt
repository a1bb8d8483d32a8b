package app.core.common.base.widget.background

import android.graphics.drawable.GradientDrawable

/**
 * Default (platform-styled) background of an edit text, replaced by the OTP background.
 */
open class PasswordRules : GradientDrawable()
