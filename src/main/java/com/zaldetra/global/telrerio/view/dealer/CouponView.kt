/*
 * Renders a Coupon as a card by inflating a fixed layout into this FrameLayout and filling it in
 * bind: a header, four name and price rows, an optional image, an expiry line, an id line and an
 * HTML description. A boolean styled attribute, read once at construction, picks one of two modes.
 * In collapsible mode the description can be clamped to three lines by an underlined toggle, and
 * the offer button is hidden. In offer mode the description, toggle and id are hidden, and the
 * offer button passes the bound coupon to the listener. setDateFormat only affects expiry text
 * written by later bind calls.
 */
package com.zaldetra.global.telrerio.view.dealer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.core.text.HtmlCompat
import app.nav.alertdialog.StyleableIds
import app.core.data.createDateFormatDefault
import app.text.util.TextViewHelper
import app.util.createLottieDrawable
import app.util.getLocalizedString
import app.util.gone
import app.util.loadImageWith
import app.util.setTextOrHide
import app.util.setVisible
import app.util.show
import com.bumptech.glide.RequestBuilder
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.dealer.Coupon
import com.xtn.seapsdk.DSADF
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * JvmOverloads produces the one- to four-argument constructors, so the view can be built from code
 * or inflated from XML with its styled attributes.
 */
class CouponView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0,
        @StyleRes defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Receives the coupon last passed to bind; it is only wired to the offer button in offer mode.
     */
    interface OnViewOfferClickListener {
        fun onClick(coupon: Coupon)
    }

    private val headerTextView: TextView
    private val name1TextView: TextView
    private val price1TextView: TextView
    private val name2TextView: TextView
    private val price2TextView: TextView
    private val name3TextView: TextView
    private val price3TextView: TextView
    private val name4TextView: TextView
    private val price4TextView: TextView
    private val toggleDescriptionButton: TextView
    private val descriptionContainer: TextView
    private val idTextView: TextView
    private val imageView: ImageView
    private val expiresTextView: TextView

    /**
     * Fixed after init; every later visibility decision branches on it.
     */
    private var collapsibleDescription: Boolean = false

    private var onViewOfferClickListener: OnViewOfferClickListener? = null
    /**
     * Stays null until bind runs, and then the offer click does nothing.
     */
    private var coupon: Coupon? = null

    /**
     * Either supplied through setDateFormat or filled lazily by the getter below, which then
     * reuses the same instance.
     */
    private var currentDateFormat: DateFormat? = null

    // Falls back to the default date format when none has been set
    private val dateFormat: DateFormat
        get() {
            if (currentDateFormat == null) {
                currentDateFormat = createDateFormatDefault()
            }
            return currentDateFormat ?: throw RuntimeException()
        }

    init {
        // Inflating with attachToRoot false and then calling addView makes the layout root the
        // single child, so the findViewById calls below search inside it.
        addView(LayoutInflater.from(context).inflate(R.layout.coupon_view, this, false))

        headerTextView = findViewById(R.id.header_text_view)
        name1TextView = findViewById(R.id.name1_text_view)
        price1TextView = findViewById(R.id.price1_text_view)
        name2TextView = findViewById(R.id.name2_text_view)
        price2TextView = findViewById(R.id.price2_text_view)
        name3TextView = findViewById(R.id.name3_text_view)
        price3TextView = findViewById(R.id.price3_text_view)
        name4TextView = findViewById(R.id.name4_text_view)
        price4TextView = findViewById(R.id.price4_text_view)
        toggleDescriptionButton = findViewById(R.id.toggle_description_button)
        descriptionContainer = findViewById(R.id.description_container)
        idTextView = findViewById(R.id.id_text_view)
        imageView = findViewById(R.id.image_view)
        expiresTextView = findViewById(R.id.expires_text_view)

        val typedArray = context.obtainStyledAttributes(attrs, StyleableIds.ButtonStyleable.attrs, defStyleAttr, defStyleRes)
        // Index 0 is the first attribute in StyleableIds.ButtonStyleable.attrs; if it is absent
        // the view falls back to offer mode.
        collapsibleDescription = typedArray.getBoolean(0, false)
        typedArray.recycle()

        val viewOfferButton = findViewById<View>(R.id.view_offer_button)

        if (collapsibleDescription) {
            toggleDescriptionButton.apply {
                // OR-ing the flag adds an underline and keeps the paint flags already set.
                paintFlags = paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
                setOnClickListener(this@CouponView::onToggleDescriptionClick)
            }

            // The line count is only known after layout, so the toggle's visibility is recomputed
            // on each layout change instead of in bind.
            descriptionContainer.addOnLayoutChangeListener(this@CouponView::onDescriptionLayoutChange)

            viewOfferButton.visibility = View.GONE
        } else {
            viewOfferButton.setOnClickListener(this@CouponView::onViewOfferClick)

            descriptionContainer.visibility = View.GONE
            toggleDescriptionButton.visibility = View.GONE
            idTextView.visibility = View.GONE
        }
    }

    fun setDateFormat(dateFormat: DateFormat) {
        currentDateFormat = dateFormat
    }

    fun setOnViewOfferClickListener(listener: OnViewOfferClickListener?) {
        onViewOfferClickListener = listener
    }

    private fun onToggleDescriptionClick(view: View) {
        toggleDescription()
    }

    private fun onDescriptionLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // The toggle only appears when the description has more than three lines, because shorter
        // text has nothing to expand.
        toggleDescriptionButton.visibility = if (descriptionContainer.lineCount > 3) View.VISIBLE else View.GONE
    }

    private fun onViewOfferClick(view: View) {
        // Does nothing unless both a coupon has been bound and a listener is set.
        coupon?.also { onViewOfferClickListener?.onClick(it) }
    }

    @SuppressLint("")
    fun toggleDescription() {
        // Only a maxLines of exactly 3 counts as collapsed. Any other value, including one set by
        // the layout, counts as expanded, so the first click clamps to 3 unless the layout already
        // used 3.
        val maxLines = descriptionContainer.maxLines
        if (maxLines == 3) {
            descriptionContainer.maxLines = Integer.MAX_VALUE
            toggleDescriptionButton.text = getLocalizedString(DSADF.dsadg("", ""))
        } else {
            descriptionContainer.maxLines = 3
            toggleDescriptionButton.text = getLocalizedString(DSADF.dsadg("", ""))
        }
    }

    @SuppressLint("")
    fun bind(coupon: Coupon, idVisible: Boolean = true) {
        this.coupon = coupon

        // The header prefers header, then category, then a fixed string.
        val header = coupon.header ?: coupon.category ?: DSADF.dsadg("", "")
        headerTextView.text = header

        // Each row's name is hidden when absent, and its price is written together with its suffix
        // by the helper.
        name1TextView.setTextOrHide(coupon.priceHeader1)
        TextViewHelper.setTextWithSuffix(price1TextView, coupon.price1, coupon.postPrice1)

        name2TextView.setTextOrHide(coupon.priceHeader2)
        TextViewHelper.setTextWithSuffix(price2TextView, coupon.price2, coupon.postPrice2)

        name3TextView.setTextOrHide(coupon.priceHeader3)
        TextViewHelper.setTextWithSuffix(price3TextView, coupon.price3, coupon.postPrice3)

        name4TextView.setTextOrHide(coupon.priceHeader4)
        TextViewHelper.setTextWithSuffix(price4TextView, coupon.price4, coupon.postPrice4)

        if (coupon.image != null) {
            // configureImageRequest adds a loading placeholder and fitCenter to the image request.
            imageView.loadImageWith(coupon.image!!, this::configureImageRequest)
            imageView.show()
        } else {
            imageView.gone()
        }

        // Priority: a numeric expiry is treated as epoch milliseconds, as Date(long) expects, and
        // is formatted directly. Otherwise the string is parsed and reformatted, and the raw
        // string is shown if parsing returns null or throws. If neither is present, a fixed string
        // is used.
        val date = if (coupon.expiresNumber != null) {
            dateFormat.format(Date(coupon.expiresNumber!!))
        } else if (coupon.expiresString != null) {
            try {
                val parsedDate = Companion.dateParser.parse(coupon.expiresString)
                if (parsedDate != null) {
                    dateFormat.format(parsedDate) ?: coupon.expiresString!!
                } else {
                    coupon.expiresString!!
                }
            } catch (e: Exception) {
                coupon.expiresString!!
            }
        } else {
            DSADF.dsadg("", "")
        }

        // The chosen date text is passed as the format argument of the localized expiry string.
        expiresTextView.text = getLocalizedString(DSADF.dsadg("", ""), date)

        if (coupon.couponId != null) {
            idTextView.text = "${getLocalizedString(DSADF.dsadg("", ""))}: ${coupon.couponId!!}"
            idTextView.setVisible(idVisible)
        } else
            idTextView.visibility = View.GONE

        // Flag 0 equals HtmlCompat.FROM_HTML_MODE_LEGACY; a null includes gives a null
        // description.
        val htmlDescription = coupon.includes?.let { HtmlCompat.fromHtml(it, 0) }
        // Only collapsible mode hides blank descriptions. In offer mode the container is already
        // gone, but its text is still set.
        if (collapsibleDescription && (htmlDescription == null || htmlDescription.isBlank())) {
            descriptionContainer.visibility = View.GONE
            toggleDescriptionButton.visibility = View.GONE
        } else {
            descriptionContainer.text = htmlDescription
        }
    }

    private fun configureImageRequest(builder: RequestBuilder<Drawable>) {
        builder.placeholder(context.createLottieDrawable(R.raw.lottie_fsloaderv2, 0.5f))
        builder.fitCenter()
    }

    companion object {

        /**
         * A single parser is shared by every CouponView; Locale.US keeps parsing independent of
         * the device locale.
         */
        private val dateParser = SimpleDateFormat(DSADF.dsadg("", ""), Locale.US)
    }
}
