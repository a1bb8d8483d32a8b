package com.zaldetra.global.telrerio.view

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.BarChart

/** Bar chart of the eco scores of the trips in the selected range. */
class EcoScoreChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : BarChart(context, attrs, defStyle)
