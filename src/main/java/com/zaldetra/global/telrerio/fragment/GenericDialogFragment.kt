package com.zaldetra.global.telrerio.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.applyTextStyle
import app.util.goneIf
import app.util.setInvisibleIf
import app.util.setViewDescription
import com.zaldetra.global.telrerio.databinding.FragmentGenericDialogBinding
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.xtn.seapsdk.DSADF

/**
 * Generic [DialogFragment] which shows a title, a styled body text, a checkbox with a custom
 * style, an optional left drawable icon at the left for the main button and two
 * [LocalizedButton] to obtain customizable actions and callbacks.
 */
class GenericDialogFragment : DialogFragment() {

    /** The binding for this view */
    private var _binding: FragmentGenericDialogBinding? = null
    private val binding get() = _binding!!

    /** Checkbox callback for click listener */
    private var checkBoxClickCallback: ((isChecked: Boolean) -> Unit)? = null

    /** Main button callback for click listener*/
    private var mainButtonClickCallback: (() -> Unit)? = null

    /** Secondary button callback for click listener*/
    private var secondButtonClickCallback: (() -> Unit)? = null

    /** Close callback*/
    private var onCloseClickCallback: ((View) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGenericDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = arguments?.getString(DIALOG_TITLE)
        val titleStyle = arguments?.getString(DIALOG_TITLE_STYLE)
            ?: "Roboto_bold_White_24"
        val msg = arguments?.getString(DIALOG_MSG)
        val msgStyle = arguments?.getString(DIALOG_MSG_STYLE)
            ?: "Roboto_bold_White_18"
        val checkboxTitle = arguments?.getString(DIALOG_CHECKBOX_TITLE)
        val checkboxTitleStyle = arguments?.getString(DIALOG_CHECKBOX_TITLE_STYLE)
            ?: "Generic_H4_Android_small"
        val checkboxTextSelected = arguments?.getCharSequenceArray(DIALOG_CHECKBOX_CONTENT_DESC_SELECTED)
        val checkboxTextUnselected = arguments?.getCharSequenceArray(DIALOG_CHECKBOX_CONTENT_DESC_UNSELECTED)
        val mainText = arguments?.getString(DIALOG_POSITIVE)
        val mainStyle = arguments?.getSerializable(DIALOG_POSITIVE_STYLE) as LocalizedButton.Style?
            ?: LocalizedButton.Style.BLACK
        val mainTextContentDesc = arguments?.getCharSequenceArray(DIALOG_POSITIVE_CONTENT_DESC)
        val secondText = arguments?.getString(DIALOG_NEGATIVE)
        val secondStyle = arguments?.getSerializable(DIALOG_NEGATIVE_STYLE)
            as LocalizedButton.Style? ?: LocalizedButton.Style.BLACK
        val secondTextContentDesc = arguments?.getCharSequenceArray(DIALOG_NEGATIVE_CONTENT_DESC)
        val closeIconContentDesc = arguments?.getCharSequenceArray(DIALOG_CLOSE_CONTENT_DESC)
        val icon = arguments?.getInt(DIALOG_ICON) ?: -1
        val marginStart = arguments?.getInt(DIALOG_MARGIN_START) ?: 0
        val marginTop = arguments?.getInt(DIALOG_MARGIN_TOP) ?: 0
        val marginEnd = arguments?.getInt(DIALOG_MARGIN_END) ?: 0
        val marginBottom = arguments?.getInt(DIALOG_MARGIN_BOTTOM) ?: 0
        val withCloseIcon = arguments?.getBoolean(DIALOG_WITH_CLOSE_ICON) ?: true

        with(binding) {
            closeDialog.apply {
                closeIconContentDesc?.let {
                    setViewDescription(it)
                }
                setOnClickListener {
                    onCloseClickCallback?.invoke(this)
                    this@GenericDialogFragment.dismiss()
                }
                setInvisibleIf(isGone = !withCloseIcon)
            }
            popupTitle.apply {
                goneIf(isGone = title.isNullOrEmpty())
                text = title
                setStyleFromJson(titleStyle)
            }
            popupBody.apply {
                goneIf(isGone = msg.isNullOrEmpty())
                text = msg
                setStyleFromJson(msgStyle)
            }
            mCheckBox.apply {
                goneIf(isGone = checkboxTitle.isNullOrEmpty())
                // Adds 8dp of extra start padding between the box and its text
                val density = resources.displayMetrics.density
                setPadding(
                    paddingLeft + (density * 8 + 0.5f).toInt(),
                    paddingTop,
                    paddingRight,
                    paddingBottom
                )
                text = checkboxTitle
                checkboxTextSelected?.let {
                    setCheckedText(it)
                }
                checkboxTextUnselected?.let {
                    setUncheckedText(it)
                }
                setOnCheckedChangeListener { _, isChecked ->
                    checkBoxClickCallback?.invoke(isChecked)
                }
                applyTextStyle(this, checkboxTitleStyle)
            }
            mainButton.apply {
                goneIf(isGone = mainText.isNullOrEmpty())
                tag = arguments?.getString(DIALOG_MAIN_BUTTON_TAG)
                text = mainText
                setStyle(mainStyle)
                mainTextContentDesc?.let {
                    setViewDescription(it)
                }
                setOnClickListener {
                    mainButtonClickCallback?.invoke()
                    this@GenericDialogFragment.dismiss()
                }
                if (icon > -1) {
                    setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(context, icon),
                        null,
                        null,
                        null
                    )
                    setPadding(60, 0, 0, 0)
                }
            }
            secondaryButton.apply {
                goneIf(isGone = secondText.isNullOrEmpty())
                text = secondText
                setStyle(secondStyle)
                secondTextContentDesc?.let {
                    setViewDescription(it)
                }
                setOnClickListener {
                    secondButtonClickCallback?.invoke()
                    this@GenericDialogFragment.dismiss()
                }
            }
            (dialogContainer.layoutParams as RelativeLayout.LayoutParams).apply {
                setMargins(marginStart, marginTop, marginEnd, marginBottom)
            }
        }
    }

    /** Sets the callback for the checkbox click listener*/
    fun setOnCheckBoxClickListener(function: (isChecked: Boolean) -> Unit) {
        checkBoxClickCallback = function
    }

    /** Sets the callback for the primary button click listener*/
    fun setOnMainButtonClickListener(function: () -> Unit) {
        mainButtonClickCallback = function
    }

    /** Sets the callback for the second button click listener*/
    fun setOnSecondaryButtonClickListener(function: () -> Unit) {
        secondButtonClickCallback = function
    }

    /** Sets the callback for the close button click listener*/
    fun setOnCloseButtonClickListener(function: (View) -> Unit) {
        onCloseClickCallback = function
    }

    override fun onStart() {
        super.onStart()
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /** Shows this dialog fragment with the tag "dialog" */
    fun show(manager: FragmentManager) {
        super.show(manager, "dialog")
    }

    companion object {
        /** To pass the title */
        const val DIALOG_TITLE = "DIALOG_TITLE"

        /** To pass the title style */
        const val DIALOG_TITLE_STYLE = "DIALOG_TITLE_STYLE"

        /** To pass the message */
        const val DIALOG_MSG = "DIALOG_MSG"

        /** To pass the message style */
        const val DIALOG_MSG_STYLE = "DIALOG_MSG_STYLE"

        /** To pass the checkbox title */
        const val DIALOG_CHECKBOX_TITLE = "DIALOG_CHECKBOX_TITLE"

        /** To pass the checkbox title style */
        const val DIALOG_CHECKBOX_TITLE_STYLE = "DIALOG_CHECKBOX_TITLE_STYLE"

        /** To pass checkbox selected text for accessibility */
        const val DIALOG_CHECKBOX_CONTENT_DESC_SELECTED = "DIALOG_CHECKBOX_CONTENT_DESC_SELECTED"

        /** To pass checkbox unselected text for accessibility */
        const val DIALOG_CHECKBOX_CONTENT_DESC_UNSELECTED = "DIALOG_CHECKBOX_CONTENT_DESC_UNSELECTED"

        /** To pass main button text */
        const val DIALOG_POSITIVE = "DIALOG_POSITIVE"

        /** To pass main button style. Value from [LocalizedButton.Style] */
        const val DIALOG_POSITIVE_STYLE = "DIALOG_POSITIVE_STYLE"

        /** To pass main button text for accessibility */
        const val DIALOG_POSITIVE_CONTENT_DESC = "DIALOG_POSITIVE_CONTENT_DESC"

        /** To pass second button text */
        const val DIALOG_NEGATIVE = "DIALOG_NEGATIVE"

        /** To pass second button style. Value from [LocalizedButton.Style] */
        const val DIALOG_NEGATIVE_STYLE = "DIALOG_NEGATIVE_STYLE"

        /** To pass second button text for accessibility */
        const val DIALOG_NEGATIVE_CONTENT_DESC = "DIALOG_NEGATIVE_CONTENT_DESC"

        /** To pass close icon text for accessibility */
        const val DIALOG_CLOSE_CONTENT_DESC = "DIALOG_CLOSE_CONTENT_DESC"

        /** To pass the drawable icon for the main button*/
        const val DIALOG_ICON = "DIALOG_ICON"

        /** To pass starting margin*/
        const val DIALOG_MARGIN_START = "DIALOG_MARGIN_START"

        /** To pass top margin*/
        const val DIALOG_MARGIN_TOP = "DIALOG_MARGIN_TOP"

        /** To pass ending margin*/
        const val DIALOG_MARGIN_END = "DIALOG_MARGIN_END"

        /** To pass bottom margin*/
        const val DIALOG_MARGIN_BOTTOM = "DIALOG_MARGIN_BOTTOM"

        /** To pass visibility value for the close icon*/
        const val DIALOG_WITH_CLOSE_ICON = "DIALOG_WITH_CLOSE_ICON"

        /**
         * Creates an instance for this dialog fragment with all those parameters
         *
         * @param title Title to be shown as larger and bolder text of the dialog.
         * @param titleStyle String that represents the stylesheet to be apply to the title,
         * Default value is "Roboto_bold_White_24"
         * @param msg Body text to be shown below the title.
         * @param msgStyle String that represents the stylesheet to be apply to the message,
         * Default value is "Roboto_bold_White_18"
         * @param checkboxTitle Checkbox title text to be shown below the body text.
         * @param checkboxTitleStyle String that represents the stylesheet to be apply to the checkbox,
         * Default value is Generic_H4_Android_small
         * @param checkboxContentDescSelected Checkbox title text to be read by talkback when it's selected.
         * @param checkboxContentDescUnselected Checkbox title text to be read by talkback when it's unselected.
         * @param mainText Text to be shown at the primary button.
         * @param mainStyle Style for the the primary button.
         * Value from [LocalizedButton.Style].
         * @param mainTextContentDesc text to be read by talkback for the primary button.
         * @param secondText Text to be shown at the secondary button.
         * @param secondStyle Style for the the secondary button.
         * Value from [LocalizedButton.Style].
         * @param secondTextContentDesc text to be read by talkback for the second button.
         * @param closeIconContentDesc Close icon text to be read by talkback.
         * @param icon left drawable icon for the primary button.
         * @param marginStart Margin start to apply to the origin layout.
         * @param marginTop Margin top to apply to the origin layout.
         * @param marginEnd Margin end to apply to the origin layout.
         * @param marginBottom Margin bottom to apply to the origin layout.
         * @param withCloseIcon If true, the close icon is shown; when false, it is made invisible.
         */
        fun newInstance(
            title: String? = null,
            titleStyle: String? = null,
            msg: String? = null,
            msgStyle: String? = null,
            checkboxTitle: String? = null,
            checkboxTitleStyle: String? = null,
            checkboxContentDescSelected: Array<CharSequence>? = null,
            checkboxContentDescUnselected: Array<CharSequence>? = null,
            mainText: String? = null,
            mainStyle: LocalizedButton.Style? = null,
            mainTextContentDesc: Array<CharSequence>? = null,
            secondText: String? = null,
            secondStyle: LocalizedButton.Style? = null,
            secondTextContentDesc: Array<CharSequence>? = null,
            closeIconContentDesc: Array<CharSequence>? = null,
            icon: Int = -1,
            marginStart: Int = 0,
            marginTop: Int = 0,
            marginEnd: Int = 0,
            marginBottom: Int = 0,
            withCloseIcon: Boolean = true,
            mainBtnTag: String? = null,
            footerText: String? = null,
        ): GenericDialogFragment {
            val modalDialogFragment = GenericDialogFragment()
            val args = Bundle()

            args.putString(DSADF.dsadg("", ""), title)
            args.putString(DSADF.dsadg("", ""), titleStyle)
            args.putString(DSADF.dsadg("", ""), msg)
            args.putString(DSADF.dsadg("", ""), msgStyle)
            args.putString(DSADF.dsadg("", ""), checkboxTitle)
            args.putString(DSADF.dsadg("", ""), checkboxTitleStyle)
            args.putCharSequenceArray(DSADF.dsadg("", ""), checkboxContentDescSelected)
            args.putCharSequenceArray(DSADF.dsadg("", ""), checkboxContentDescUnselected)
            args.putString(DSADF.dsadg("", ""), msgStyle)
            args.putString(DSADF.dsadg("", ""), mainText)
            args.putSerializable(DSADF.dsadg("", ""), mainStyle)
            args.putCharSequenceArray(DSADF.dsadg("", ""), mainTextContentDesc)
            args.putString(DSADF.dsadg("", ""), secondText)
            args.putSerializable(DSADF.dsadg("", ""), secondStyle)
            args.putCharSequenceArray(DSADF.dsadg("", ""), secondTextContentDesc)
            args.putCharSequenceArray(DSADF.dsadg("", ""), closeIconContentDesc)
            args.putInt(DSADF.dsadg("", ""), icon)
            args.putInt(DSADF.dsadg("", ""), marginStart)
            args.putInt(DSADF.dsadg("", ""), marginTop)
            args.putInt(DSADF.dsadg("", ""), marginEnd)
            args.putInt(DSADF.dsadg("", ""), marginBottom)
            args.putBoolean(DSADF.dsadg("", ""), withCloseIcon)
            args.putString(DIALOG_MAIN_BUTTON_TAG, mainBtnTag)
            args.putString(DIALOG_FOOTER_TEXT, footerText)

            modalDialogFragment.arguments = args
            return modalDialogFragment
        }

        /**
         * Builds the dialog with a header [image] (icon name of the graphic entity), the tracking
         * name [mainCTATitle] of the primary button and whether the dialog is [cancelable].
         */
        fun newInstance(
            title: String? = null,
            image: String?,
            msg: String? = null,
            mainCTATitle: String?,
            mainText: String? = null,
            mainStyle: LocalizedButton.Style? = null,
            secondText: String? = null,
            secondStyle: LocalizedButton.Style? = null,
            marginStart: Int = 0,
            marginEnd: Int = 0,
            cancelable: Boolean = true
        ): GenericDialogFragment = newInstance(
            title = title,
            msg = msg,
            mainText = mainText,
            mainStyle = mainStyle,
            secondText = secondText,
            secondStyle = secondStyle,
            marginStart = marginStart,
            marginEnd = marginEnd,
            withCloseIcon = cancelable
        ).apply {
            arguments?.putString(DIALOG_IMAGE, image)
            arguments?.putString(DIALOG_MAIN_CTA_TITLE, mainCTATitle)
            isCancelable = cancelable
        }

        /** To pass the header image name */
        const val DIALOG_IMAGE = "dialog_image"
        const val DIALOG_MAIN_BUTTON_TAG = "dialog_main_button_tag"
        const val DIALOG_FOOTER_TEXT = "dialog_footer_text"

        /** To pass the tracking title of the main button */
        const val DIALOG_MAIN_CTA_TITLE = "dialog_main_cta_title"
    }
}
