/*
 * Carries one boolean navigation argument to and from a Bundle under the key
 * isConnectedExistingUserFlow.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the "account created successfully" (pin success) screen. */
data class AccountCreatedSuccessfullyFragmentArgs(
  val isConnectedExistingUserFlow: Boolean = false
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("isConnectedExistingUserFlow", this.isConnectedExistingUserFlow)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AccountCreatedSuccessfullyFragmentArgs {
      bundle.setClassLoader(AccountCreatedSuccessfullyFragmentArgs::class.java.classLoader)
      // A bundle without the key yields false, the same as the constructor default, so toBundle
      // followed by fromBundle gives back an equal instance.
      return AccountCreatedSuccessfullyFragmentArgs(bundle.getBoolean("isConnectedExistingUserFlow", false))
    }
  }
}
