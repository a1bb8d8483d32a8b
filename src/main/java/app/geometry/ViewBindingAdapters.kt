/*
 * Defines the data binding adapters that map layout attributes onto views. They cover a two-way
 * checked state for CompoundButton, content descriptions built from string arrays, a start margin,
 * a styled email line, image sources and tint, and localized text and JSON styling. Each function
 * is @JvmStatic so generated binding code can call it, and its annotation names the attribute set
 * that selects it.
 */
package app.geometry

import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingAdapter
import androidx.databinding.InverseBindingListener

import app.core.data.StyledTextSpan
import app.util.capitalizeAndJoin
import app.util.formatPositional
import app.util.getLocalizedString

import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedSwitch
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

object ViewBindingAdapters {

    @JvmStatic
    @BindingAdapter("android:onCheckedChange")
    fun bindOnCheckedChange(
        view: CompoundButton,
        listener: CompoundButton.OnCheckedChangeListener?
    ) {
        // A CompoundButton holds only one OnCheckedChangeListener, so this adapter and
        // bindCheckedAttrChanged replace each other's listener on the same view.
        view.setOnCheckedChangeListener(listener)
    }

    @JvmStatic
    @BindingAdapter("checked")
    fun bindChecked(view: CompoundButton, checked: Boolean) {
        // Writes only when the value differs, so a value that the two-way binding pushes back does
        // not set the view again.
        if (view.isChecked != checked) view.isChecked = checked
    }

    @JvmStatic
    @InverseBindingAdapter(attribute = "checked")
    fun getChecked(view: CompoundButton): Boolean {
        return view.isChecked
    }

    @JvmStatic
    @BindingAdapter("checkedAttrChanged")
    fun bindCheckedAttrChanged(view: CompoundButton, listener: InverseBindingListener) {
        // Each toggle calls onChange, which makes the binding read the new state through
        // getChecked.
        view.setOnCheckedChangeListener { buttonView, _ ->
            notifyCheckedChanged(listener, buttonView)
        }
    }

    @JvmStatic
    private fun notifyCheckedChanged(
        listener: InverseBindingListener,
        buttonView: CompoundButton?
    ) {
        listener.onChange()
    }

    @JvmStatic
    @BindingAdapter(value = ["array", "replacement"], requireAll = true)
    fun bindContentDescription(
        imageView: LocalizedImageView,
        charSequences: Array<CharSequence>,
        arg: String
    ) {
        // requireAll means the adapter runs only when both attributes are set. The joined,
        // capitalized array is formatted with arg as its positional argument.
        imageView.contentDescription =
            formatPositional(capitalizeAndJoin(charSequences), arg)
    }

    @JvmStatic
    @BindingAdapter(value = ["arraySelected", "replacementSelected"], requireAll = true)
    fun bindSelectedContentDescription(
        localizedSwitch: LocalizedSwitch,
        charSequences: Array<CharSequence>,
        arg: String
    ) {
        localizedSwitch.setContentDescriptionSelected(
            formatPositional(capitalizeAndJoin(charSequences), arg))
    }

    @JvmStatic
    @BindingAdapter(value = ["arrayUnselected", "replacementUnselected"], requireAll = true)
    fun bindUnselectedContentDescription(
        localizedSwitch: LocalizedSwitch,
        charSequences: Array<CharSequence>,
        arg: String
    ) {
        localizedSwitch.setContentDescriptionUnselected(
            formatPositional(capitalizeAndJoin(charSequences), arg))
    }

    @JvmStatic
    @BindingAdapter(value = ["array"], requireAll = false)
    fun bindArrayContentDescription(
        textView: LocalizedTextView,
        charSequences: Array<CharSequence>
    ) {
        // The same "array" attribute on a LocalizedTextView resolves here instead, and the text
        // gets no formatting argument.
        textView.contentDescription = capitalizeAndJoin(charSequences)
    }

    @BindingAdapter("layoutMarginStart")
    @JvmStatic
    fun bindLayoutMarginStart(view: View, marginStart: Float) {
        // The cast throws unless the view's layoutParams are ViewGroup.MarginLayoutParams. The
        // Float is truncated, so 12.7 becomes 12.
        val mglp =
            view.layoutParams as ViewGroup.MarginLayoutParams
        mglp.marginStart = marginStart.toInt()
        // Assigning layoutParams back makes the view request a layout, so the new margin takes
        // effect.
        view.layoutParams = mglp
    }

    @JvmStatic
    @BindingAdapter("buildSpannedStringVoiceCodeEmail")
    fun bindVoiceCodeEmailText(textView: LocalizedTextView, email: String) {
        val ssb = SpannableStringBuilder().apply {
            // Builds three parts: a localized label with a StyledTextSpan, a plain string, and the
            // email with its own StyledTextSpan. SPAN_EXCLUSIVE_EXCLUSIVE stops each span from
            // growing over text added at its edges.
            append(getLocalizedString(DSADF.dsadg("", "")),
                StyledTextSpan(DSADF.dsadg("", "")),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(DSADF.dsadg("", ""))
            append(email,
                StyledTextSpan(DSADF.dsadg("", "")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // SpannedString copies the builder into immutable text.
        textView.text = SpannedString(ssb)
    }

    @JvmStatic
    @BindingAdapter("android:src")
    fun bindImageUrl(imageView: ImageView, imageUrl: String?) {
        // Data binding chooses among the four android:src adapters by the type of the bound
        // expression: String, Uri, Drawable or Int resource. A null string clears the image
        // instead of being parsed.
        if (imageUrl == null) {
            imageView.setImageURI(null)
        } else {
            imageView.setImageURI(Uri.parse(imageUrl))
        }
    }

    @JvmStatic
    @BindingAdapter("android:src")
    fun bindImageUri(imageView: ImageView, imageUri: Uri?) {
        imageView.setImageURI(imageUri)
    }

    @JvmStatic
    @BindingAdapter("android:src")
    fun bindImageDrawable(imageView: ImageView, drawable: Drawable?) {
        imageView.setImageDrawable(drawable)
    }

    @JvmStatic
    @BindingAdapter("android:src")
    fun bindImageResource(imageView: ImageView, resource: Int) {
        imageView.setImageResource(resource)
    }

    @JvmStatic
    @BindingAdapter("app:tint")
    fun bindTint(imageView: ImageView, @ColorInt color: Int) {
        // setColorFilter(int) applies the color in PorterDuff SRC_ATOP mode.
        imageView.setColorFilter(color)
    }

    @JvmStatic
    @BindingAdapter("android:text")
    fun bindText(textView: LocalizedTextView, text: String?) {
        // A null value leaves the current text unchanged rather than clearing it.
        text?.let { textView.text = getLocalizedString(it) }
    }

    @JvmStatic
    @BindingAdapter("app:styleFromJson")
    fun bindStyleFromJson(textView: LocalizedTextView, json: String?) {
        // A null JSON leaves the current style in place.
        json?.let {
            textView.setStyleFromJson(json)
        }
    }

}
