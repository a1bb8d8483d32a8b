/*
 * Shows a loading animation inside a clickable LinearLayout in one of two ways: over the whole
 * Activity window via show() and hide(), or layered on a single view via embedView(), which
 * replaceWithContent() undoes. The builder fills in a default 80 dp looping loader and a centered
 * container, and the constructor nests the loader inside the container. isShowing() combines the
 * visible flag with the container's window attachment.
 */
package app.banner

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.core.data.dpToPxCeil
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.fca.myconnect.fiat.R

/**
 * A class meant to provide an overlay covering the parent window.
 *
 * Call show() to display the loading spinner
 * Call hide() to remove the loading spinner
 * Call isAttached() to check if view is within parent view hierarchy
 * Call isShowing() to check if the view is within parent view and is visible
 */
class LoadingOverlay(context: Context, loader: LottieAnimationView, container: LinearLayout) {

    private var container: LinearLayout? = null
    private var loader: LottieAnimationView? = null
    /**
     * Root view of the Activity's window; null when the context is not an Activity, in which case
     * show() adds nothing.
     */
    private var parentView: ViewGroup? = null
    /**
     * Set true only by show(); every other path clears it.
     */
    private var visible: Boolean = false
    private var fullScreenParams: ViewGroup.LayoutParams? = null

    /**
     * Wrapper that takes the place of a view passed to embedView.
     */
    private var overlayRoot: RelativeLayout? = null
    private var overlayParams: RelativeLayout.LayoutParams? = null

    class LoadingOverlayBuilder {
        private var loader: LottieAnimationView? = null
        private var container: LinearLayout? = null
        private var backgroundColor: Int? = null
        private var foregroundColor: Int? = null

        fun withLoader(loader: LottieAnimationView): LoadingOverlayBuilder {
            this.loader = loader
            return this
        }

        fun withContainer(container: LinearLayout): LoadingOverlayBuilder {
            this.container = container
            return this
        }

        fun withBackgroundColor(color: Int): LoadingOverlayBuilder {
            backgroundColor = color
            return this
        }

        fun withForegroundColor(color: Int): LoadingOverlayBuilder {
            foregroundColor = color
            return this
        }

        fun build(context: Context): LoadingOverlay {
            // Default loader: 80 dp square, white-tinted, looping forever and already playing.
            if (loader == null) {
                loader = LottieAnimationView(context)
                loader?.layoutParams =
                    LinearLayout.LayoutParams(dpToPxCeil(80), dpToPxCeil(80))
                loader?.let {
                    applyLottieColorFilter(it, ContextCompat.getColor(context, R.color.universalWhite))
                    it.setAnimation(R.raw.lottie_fsloaderv2)
                    it.repeatCount = LottieDrawable.INFINITE
                    it.scaleType = ImageView.ScaleType.CENTER_CROP
                    it.playAnimation()
                }
                loader?.setBackgroundColor(Color.TRANSPARENT)
            }

            if (container == null) {
                container = LinearLayout(context)
                container?.gravity = Gravity.CENTER
                // Clickable so the overlay consumes touches instead of passing them to views
                // beneath.
                container?.isClickable = true
            }

            backgroundColor?.let {
                container?.setBackgroundColor(it)
            }

            return LoadingOverlay(context, loader!!, container!!)
        }
    }

    /**
     * Constructor setup
     */
    init {
        this.container = container

        // Here loader and container are the constructor parameters; the loader must not already
        // have a parent, or addView throws.
        this.loader = loader?.apply {
            this@LoadingOverlay.container?.addView(this)
        }

        fullScreenParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Fills the RelativeLayout and pins to its top-left corner; embedView gives this to both
        // the wrapped view and the container.
        overlayParams =  RelativeLayout.LayoutParams(fullScreenParams).apply {
            addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
        }.apply {
            addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        }

        parentView =
            (context as? Activity)?.findViewById<View>(android.R.id.content)?.rootView as? ViewGroup

        overlayRoot = RelativeLayout(context).apply {
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                // When the wrapper leaves the window, the container is dropped from it and the
                // overlay is marked hidden.
                override fun onViewDetachedFromWindow(v: View) {
                    visible = false
                    overlayRoot?.removeView(container)
                }

                override fun onViewAttachedToWindow(v: View) {
                }
            })
        }
    }

    /**
     * Displays the loading overlay
     */
    fun show() {
        // An existing parent, including an embedView wrapper, means the container is already
        // placed; adding it again would throw.
        if (container?.parent != null)
            return

        visible = true
        parentView?.addView(container, fullScreenParams)
    }

    /**
     * Hides the loading overlay
     */
    fun hide() {
        // Only removes the container from the window root; a container embedded in overlayRoot
        // stays.
        visible = false
        this@LoadingOverlay.parentView?.removeView(container)
    }

    fun isAttached(): Boolean {
        return container?.parent != null &&
                container?.isAttachedToWindow == true
    }

    fun isShowing(): Boolean {
        return isAttached() && visible
    }

    fun embedView(view: View) {
        visible = false
        // Clears any earlier placement of the wrapper and container before reusing them.
        overlayRoot?.removeFromParent()
        overlayRoot?.removeAllViews()
        container?.removeFromParent()

        // The wrapper takes the view's old index and params, keeping its slot; a view without a
        // parent is left unwrapped.
        val params = view.layoutParams
        (view.parent as? ViewGroup)?.let { parentViewGroup ->
            val index = parentViewGroup.indexOfChild(view)
            parentViewGroup.removeView(view)
            overlayRoot?.addView(view, overlayParams)
            overlayRoot?.addView(container, overlayParams)
            overlayRoot?.bringChildToFront(container)
            // Same elevation plus bringChildToFront keeps the container drawn above the view.
            container?.elevation = view.elevation
            parentViewGroup.addView(overlayRoot, index, params)
        }
    }

    fun replaceWithContent(view: View) {
        visible = false
        val params = overlayRoot?.layoutParams
        overlayRoot?.removeView(container)
        // The view must leave the wrapper before addView below, which would otherwise throw for a
        // child that still has a parent.
        overlayRoot?.removeView(view)
        (overlayRoot?.parent as? ViewGroup)?.let { parentViewGroup ->
            val index = parentViewGroup.indexOfChild(overlayRoot)
            // A ClassCastException from removal is logged and removal retried through
            // removeFromParent.
            try {
                parentViewGroup.removeView(overlayRoot)
            } catch (error: ClassCastException) {
                error.printStackTrace()
                overlayRoot?.removeFromParent()
            }
            parentViewGroup.addView(view, index, params)
        }
    }

    private fun View.removeFromParent() {
        if (parent != null && parent is ViewGroup) {
            (parent as? ViewGroup)?.removeView(this)
        }
    }
}
