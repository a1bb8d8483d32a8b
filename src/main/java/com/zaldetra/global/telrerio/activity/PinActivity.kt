/*
 * PIN entry screen whose typed PIN, remote-origin flag and submit-enabled flag are public state.
 * The two Serializable holders, PinRequest and PinState, carry request data and screen-state data.
 * Static companion helpers let other code write into a given instance; forwardPinCode stores the
 * PIN both in a companion field and on the activity, then finishes with RESULT_OK. The view
 * binding exists only after onCreate, so getActivityBinding returns null before then.
 */
package com.zaldetra.global.telrerio.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ui.base.BaseActivity
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.ActivityPinBinding
import com.zaldetra.global.telrerio.model.SecurityQuestion
import com.zaldetra.global.telrerio.model.SecurityQuestionListWithQuestionId
import com.zaldetra.global.telrerio.view.LocalizedEditText
import java.io.Serializable

class PinActivity : BaseActivity() {

    var isFromRemote: Boolean = false
    var enteredPin: String? = null
    var isQuestionsSubmitEnabled: Boolean = false
    /**
     * Assigned in onCreate and null until then.
     */
    private var binding: ActivityPinBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPinBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
    }

    fun showPinConfirmationIfEnabled() {
        startActivity(Intent(this, PinConfirmationActivity::class.java))
    }

    /**
     * Visibility is inverted: showing the error hides the pass code view, and nothing changes when
     * that view is missing from the layout.
     */
    fun showSecurityQuestionError(show: Boolean) {
        findViewById<View>(R.id.pass_code_view)?.visibility = if (show) View.GONE else View.VISIBLE
    }

    /**
     * Serializable, so it can travel in an Intent or a Bundle; mode stays -1 until setMode is
     * called.
     */
    class PinRequest : Serializable {
        private var pin: String? = null
        private var mode: Int = -1

        fun getPin(): String? = pin

        fun setPin(pin: String?) {
            this.pin = pin
        }

        fun getMode(): Int = mode

        fun setMode(mode: Int) {
            this.mode = mode
        }
    }

    class PinState : Serializable {
        /**
         * JvmName gives the generated getter and setter the JVM name action, which leaves
         * getAction and setAction free to be declared below without a signature clash.
         */
        @get:JvmName("action")
        @set:JvmName("action")
        var action: Int = -1
        /**
         * This field has only a getter, so apart from deserialization it keeps its default of 0.
         */
        private var entryPoint: Int = 0
        private var textOne: String? = null
        private var textTwo: String? = null
        private var textThree: String? = null
        private var textFour: String? = null
        private var questionsWithIds: SecurityQuestionListWithQuestionId? = null
        private var answers: List<SecurityQuestion>? = null
        private var securityQuestions: List<SecurityQuestion>? = null

        fun getAction(): Int = action

        fun setAction(action: Int) {
            this.action = action
        }

        fun getEntryPoint(): Int = entryPoint

        fun getTextOne(): String? = textOne

        fun setTextOne(text: String?) {
            textOne = text
        }

        fun getTextTwo(): String? = textTwo

        fun getTextThree(): String? = textThree

        fun getTextFour(): String? = textFour

        fun setTextFour(text: String?) {
            textFour = text
        }

        /** Message shown by the PIN screen for the current step (e.g. an expired code). */
        private var textFive: String? = null

        fun getTextFive(): String? = textFive

        fun setTextFive(text: String?) {
            textFive = text
        }

        fun setQuestionsWithIds(questions: SecurityQuestionListWithQuestionId) {
            questionsWithIds = questions
        }

        fun getAnswers(): List<SecurityQuestion>? = answers

        fun getSecurityQuestions(): List<SecurityQuestion>? = securityQuestions
    }

    companion object {
        /**
         * Shared by every PinActivity instance for the life of the process, unlike enteredPin,
         * which belongs to a single activity.
         */
        private var pin: String? = null

        @JvmStatic
        fun setPin(pin: String?) {
            this.pin = pin
        }

        @JvmStatic
        fun getActivityBinding(activity: PinActivity): ActivityPinBinding? = activity.binding

        @JvmStatic
        fun forwardSecurityInput(activity: PinActivity, s: CharSequence) {
            activity.enteredPin = s.toString()
        }

        /**
         * The order matters: the result must be set before finish() so that the caller receives
         * RESULT_OK.
         */
        @JvmStatic
        fun forwardPinCode(activity: PinActivity, pin: String) {
            setPin(pin)
            activity.enteredPin = pin
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }

        @JvmStatic
        fun refreshQuestionsSubmit(
            activity: PinActivity,
            firstField: LocalizedEditText,
            flag: Boolean,
            secondField: LocalizedEditText,
        ) {
            // Submit is enabled when the first field has non-blank text and, if flag is true, the
            // second field does too. For example, with flag false and the second field empty,
            // submit is still enabled.
            activity.isQuestionsSubmitEnabled =
                !firstField.text.isNullOrBlank() && (!flag || !secondField.text.isNullOrBlank())
        }
    }
}
