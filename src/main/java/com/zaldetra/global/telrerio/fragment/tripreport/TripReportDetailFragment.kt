/*
 * A plain Fragment subclass that adds no view or behaviour of its own.
 */
package com.zaldetra.global.telrerio.fragment.tripreport

import androidx.fragment.app.Fragment

class TripReportDetailFragment : Fragment()
