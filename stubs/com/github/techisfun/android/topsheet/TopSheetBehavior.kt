// Stand-in for the android-topsheet library (TopSheetBehavior), which no registry serves: shows its sheet when
// expanded, hides it when hidden, and tells its callback of each change.
package com.github.techisfun.android.topsheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import java.lang.ref.WeakReference
import java.util.WeakHashMap

class TopSheetBehavior<V : View> : CoordinatorLayout.Behavior<V> {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var sheet: WeakReference<V>? = null
    private var callback: TopSheetCallback? = null

    /**
     * Only toggles visibility and reports a single slide of 1 or -1; the library animates the
     * sheet there.
     */
    var state: Int = STATE_EXPANDED
        set(value) {
            if (field == value) return
            field = value
            val view = sheet?.get() ?: return
            apply(view)
            callback?.onSlide(view, if (value == STATE_EXPANDED) 1f else -1f)
            callback?.onStateChanged(view, value)
        }

    fun setTopSheetCallback(callback: TopSheetCallback?) {
        this.callback = callback
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        attach(child)
        return false
    }

    private fun attach(view: V) {
        if (sheet?.get() !== view) {
            sheet = WeakReference(view)
            apply(view)
        }
    }

    private fun apply(view: View) {
        view.visibility = if (state == STATE_HIDDEN) View.GONE else View.VISIBLE
    }

    abstract class TopSheetCallback {
        abstract fun onStateChanged(topSheet: View, newState: Int)

        abstract fun onSlide(topSheet: View, slideOffset: Float)
    }

    companion object {
        const val STATE_EXPANDED = 3
        const val STATE_HIDDEN = 5

        private val attached = WeakHashMap<View, TopSheetBehavior<*>>()

        /**
         * Makes or reuses a behavior when the view's params hold none, where the library's from
         * throws.
         */
        @JvmStatic
        fun <V : View> from(view: V): TopSheetBehavior<V> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
            @Suppress("UNCHECKED_CAST")
            val behavior = (params?.behavior as? TopSheetBehavior<V>)
                ?: (attached[view] as? TopSheetBehavior<V>)
                ?: TopSheetBehavior<V>().also { params?.behavior = it }
            attached[view] = behavior
            behavior.attach(view)
            return behavior
        }
    }
}
