/*
 * A plain Fragment subclass that adds or overrides nothing.
 */
package com.zaldetra.global.telrerio.fragment.digitalglovebox

import androidx.fragment.app.Fragment

class OwnersManualFragment : Fragment()
