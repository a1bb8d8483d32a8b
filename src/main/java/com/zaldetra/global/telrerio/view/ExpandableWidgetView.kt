/*
 * A framed widget with a clickable header and a content area that opens and closes by animating
 * the content view's layout height. init() inflates the shared layout and reads the styled
 * attributes: height, header and content layouts, and two descriptions. It then installs the
 * header and content children, falling back to generated TextViews. A header click runs
 * onHeaderClick, which starts a ValueAnimator whose frames set contentView's height, while
 * ExpandAnimatorListener or CollapseAnimatorListener flip isCollapsed and the animating flag. The
 * header's content description follows isCollapsed once both descriptions are set.
 */
package com.zaldetra.global.telrerio.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.nav.alertdialog.StyleableIds
import app.core.data.DebugLog
import app.geometry.ValueValidator
import app.util.capitalizeAndJoin
import app.util.formatPositional
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.xtn.seapsdk.DSADF

class ExpandableWidgetView : FrameLayout {
    /**
     * Starts true through the initializer block. It is changed in the animator listeners' start
     * callbacks, so it reflects the target state as soon as an animation begins.
     */
    var isCollapsed: Boolean = false
    private var headerView: FrameLayout? = null
    internal var contentView: FrameLayout? = null
    var iconExpand: ImageView? = null
        private set
    /**
     * True from an animation's start to its end; header clicks do not start a second animator
     * while it is set.
     */
    internal var animating = false
    /**
     * Target height of the last expand, overwritten by animateExpand from configuredHeight or the
     * measured content height.
     */
    private var expandedHeight: Int = 0
    /**
     * Fixed expanded height in pixels; a negative value means the content is measured instead. The
     * initializer sets -1, but init() then sets 0, or the declared dimension (146dp by default)
     * when attrs are given. setExpandedHeight with a negative value brings back the measuring
     * path.
     */
    internal var configuredHeight: Int
    private var collapsedDescription: String? = null
    private var expandedDescription: String? = null
    private var expandListener: OnExpandableListener? = null
    private var stateChangeListener: OnStateChangeListener? = null
    private var collapseListener: OnCollapseListener? = null
    private val headerClickFunction: (View) -> Unit

    /**
     * Dims the expand icon to 0.67 alpha while disabled; onHeaderClick also ignores clicks then.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            iconExpand!!.alpha = 1f
        } else {
            iconExpand!!.alpha = 0.67f
        }
    }

    init {
        headerClickFunction = { onHeaderClick(it) }
        configuredHeight = -1
        isCollapsed = true
    }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    /**
     * Adds the view on top of any header children already present; bringToFront keeps the expand
     * icon drawn above it.
     */
    fun setHeaderView(view: View) {
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        headerView!!.addView(view, params)
        iconExpand!!.bringToFront()
    }

    /**
     * The next animateExpand uses this value, or measures the content if it is negative.
     */
    fun setExpandedHeight(expandedHeight: Int) {
        this.expandedHeight = expandedHeight
        configuredHeight = expandedHeight
    }

    /**
     * Replaces any previous content child, unlike setHeaderView, which adds.
     */
    fun setContentView(view: View) {
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        contentView!!.removeAllViews()
        contentView!!.addView(view, params)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val inflater = LayoutInflater.from(context)
        // Inflates with attachToRoot true, so root is this FrameLayout and the lookups below
        // search its new children.
        val root = inflater.inflate(R.layout.view_widget_generic, this, true)
        headerView = root.findViewById(R.id.widget_header_view)
        contentView = root.findViewById(R.id.widget_content_view)
        iconExpand = headerView!!.findViewById(R.id.icon_expand)
        // The default click path goes through dispatchClick to onHeaderClick;
        // setCustomHeaderClickListener can replace it.
        headerView!!.setOnClickListener { dispatchClick(headerClickFunction, it) }
        configuredHeight = 0
        // 146dp in pixels, used when the height attribute is absent.
        val defaultHeight = (ValueValidator.toPixels(FcaApplication.getInstance(), 146f)).toInt()
        var cvhResId = 0

        var headerResId = 0
        // Styleable indices: 0 collapsed description, 1 expanded description, 2 height, 3 content
        // layout, 4 header layout. A failure is logged and keeps the values read so far.
        if (attrs != null) {
            try {
                val a =
                    context.theme.obtainStyledAttributes(attrs, StyleableIds.Styleable.ExpandableWidgetView, 0, 0)
                configuredHeight = a.getDimensionPixelSize(2, defaultHeight)
                headerResId = a.getResourceId(4, 0)
                cvhResId = a.getResourceId(3, 0)
                val cd = a.getTextArray(0)
                collapsedDescription = if (cd != null) capitalizeAndJoin(cd) else null
                val ed = a.getTextArray(1)
                expandedDescription = if (ed != null) capitalizeAndJoin(ed) else null
                // Sets the header description at once if both texts were given; the collapsed text
                // applies because isCollapsed starts true.
                updateContentDescription()
                a.recycle()
            } catch (e: Exception) {
                DebugLog.logError(e)
            }

        }
        // A resource id of 0 means no layout was given, so a TextView is built in its place.
        if (headerResId > 0) {
            val headerView = inflater.inflate(headerResId, null)
            setHeaderView(headerView)
        } else {
            val headerView = TextView(context)
            headerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32f)
            headerView.text = DSADF.dsadg("", "")
            headerView.gravity = Gravity.CENTER_VERTICAL
            setHeaderView(headerView)
        }
        if (cvhResId > 0) {
            val contentView = inflater.inflate(cvhResId, null)
            setContentView(contentView)
        } else {
            val cv = TextView(context)
            cv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 56f)
            cv.text = DSADF.dsadg("", "")
            cv.gravity = Gravity.CENTER_VERTICAL
            setContentView(cv)
        }
    }

    /**
     * Does nothing when already collapsed; unlike a header click, it neither checks animating nor
     * notifies listeners.
     */
    fun collapseIfExpanded() {
        if (!isCollapsed) {
            animateCollapse()
        }
    }

    /**
     * Animates contentView's height from its current height to the target over duration ms with
     * deceleration, and rotates the icon to 180 degrees. Example: a collapsed view at 0px with
     * configuredHeight 400 gets frames from 0 to 400.
     */
    fun animateExpand(duration: Int = 250) {
        // Without a configured height, expand to the content's measured natural height
        val height =
            if (this.configuredHeight >= 0) this.configuredHeight else {
                // A width spec of 0 equals an UNSPECIFIED spec of size 0, so both dimensions are
                // measured unconstrained.
                contentView!!.measure(0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                contentView!!.measuredHeight
            }
        this.expandedHeight = height
        // Starting from the current height lets a new animation begin part-way, for example at
        // 120px rather than 0.
        val prevHeight = contentView!!.height
        // Made visible before growing, since a collapse leaves it INVISIBLE.
        contentView!!.visibility = View.VISIBLE
        val valueAnimator = ValueAnimator.ofFloat(prevHeight.toFloat(), expandedHeight.toFloat())
        // Pivot at the icon's center so the rotation turns it in place.
        iconExpand!!.pivotX = iconExpand!!.width / 2.0f
        iconExpand!!.pivotY = iconExpand!!.height / 2.0f
        iconExpand!!.animate().setDuration(duration.toLong()).rotation(180f).start()

        valueAnimator.addUpdateListener { onExpandFrame(it) }
        valueAnimator.addListener(ExpandAnimatorListener(this))
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.duration = duration.toLong()
        valueAnimator.start()
    }

    /**
     * Animates the height down to 0 and turns the icon back to 0 degrees; CollapseAnimatorListener
     * hides the content at the end.
     */
    fun animateCollapse(duration: Int = 250) {
        val finalHeight = 0
        val prevHeight = contentView!!.height
        visibility = View.VISIBLE
        val valueAnimator = ValueAnimator.ofFloat(prevHeight.toFloat(), finalHeight.toFloat())
        iconExpand!!.pivotX = iconExpand!!.width / 2.0f
        iconExpand!!.pivotY = iconExpand!!.height / 2.0f
        iconExpand!!.animate().setDuration(duration.toLong()).rotation(0f).start()
        valueAnimator.addUpdateListener{ onCollapseFrame(it) }
        valueAnimator.addListener(CollapseAnimatorListener(this))
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.duration = duration.toLong()
        valueAnimator.start()
    }

    /**
     * Ignored while disabled or mid-animation. An expand also notifies expandListener.
     */
    private fun onHeaderClick(v: View) {
        if (!this.isEnabled) return
        if (animating) return
        if (isCollapsed) {
            animateExpand()
            if (expandListener != null) {
                expandListener!!.onExpand()
            }
        } else {
            animateCollapse()
        }
        // Reports isCollapsed as set by the animator listener's start callback; the header
        // description is then updated to match.
        if (stateChangeListener != null) {
            stateChangeListener!!.onStateChanged(isCollapsed)
        }
        updateContentDescription()
    }

    /**
     * Passing null restores the default handler, routed through dispatchCustomClick to
     * onHeaderClick.
     */
    fun setCustomHeaderClickListener(clickListener: View.OnClickListener?) {
        if (clickListener != null) {
            headerView!!.setOnClickListener(clickListener)
        } else {
            headerView!!.setOnClickListener { dispatchCustomClick(headerClickFunction, it) }
        }
    }

    /**
     * Leaves the current description untouched unless both texts are set.
     */
    fun updateContentDescription() {
        if (collapsedDescription != null && expandedDescription != null) {
            headerView!!.contentDescription = if (isCollapsed) collapsedDescription else expandedDescription
        }
    }

    /**
     * The joined text is formatted with args by formatPositional; the header updates at once only
     * if the collapsed text is also set.
     */
    fun setExpandedDescription(description: Array<CharSequence>, vararg args: Any) {
        expandedDescription =
            formatPositional(capitalizeAndJoin(description), *args)
        updateContentDescription()
    }

    fun setCollapsedDescription(description: Array<CharSequence>, vararg args: Any) {
        collapsedDescription =
            formatPositional(capitalizeAndJoin(description), *args)
        updateContentDescription()
    }

    fun setOnExpandableListener(listener: OnExpandableListener) {
        expandListener = listener
    }

    fun setOnCollapseListener(listener: OnCollapseListener) {
        collapseListener = listener
    }

    fun setOnStateChangeListener(listener: OnStateChangeListener) {
        stateChangeListener = listener
    }

    /**
     * Each frame truncates the animated float to whole pixels, for example 199.7 becomes 199, and
     * requests a new layout pass.
     */
    private fun onExpandFrame(animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        contentView!!.layoutParams.height = value.toInt()
        contentView!!.requestLayout()
    }

    /**
     * The same per-frame height update as onExpandFrame, applied while shrinking toward 0.
     */
    private fun onCollapseFrame(animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        contentView!!.layoutParams.height = value.toInt()
        contentView!!.requestLayout()
    }

    interface OnExpandableListener {
        fun onExpand()
    }

    interface OnStateChangeListener {
        fun onStateChanged(collapsed: Boolean)
    }

    interface OnCollapseListener {
        fun onCollapse()
    }
    private fun dispatchClick(function:(View) ->Unit,view: View){
        function(view)
    }
    private fun dispatchCustomClick(function:(View) ->Unit,view: View){
        function(view)
    }
}
