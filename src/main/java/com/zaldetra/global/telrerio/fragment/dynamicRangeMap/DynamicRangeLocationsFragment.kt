/*
 * A plain Fragment subclass that adds or overrides nothing.
 */
package com.zaldetra.global.telrerio.fragment.dynamicRangeMap

import androidx.fragment.app.Fragment

class DynamicRangeLocationsFragment : Fragment()
