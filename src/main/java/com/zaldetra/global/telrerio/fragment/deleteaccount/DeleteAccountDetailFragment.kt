/*
 * A plain Fragment subclass that adds or overrides nothing.
 */
package com.zaldetra.global.telrerio.fragment.deleteaccount

import androidx.fragment.app.Fragment

class DeleteAccountDetailFragment : Fragment()
