/*
 * Holds the state of a security-questions screen. The questions come from saved state, the two
 * answers are typed into LiveData fields, and a mapped LiveData checks each answer against
 * securityAnswerRX. canSubmit combines both checks, and buildRequests pairs each question with its
 * Base64-encoded answer for the API.
 */
package app.voicecode.viewmodel

import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import app.data.repository.VehicleRepository
import app.util.combineAll
import app.vehicle.viewmodel.BaseViewModel
import com.fca.myconnect.utils.securityAnswerRX
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.voicecode.QnARequest
import com.zaldetra.global.telrerio.model.voicecode.VoiceCodeSecurityQuestions
import com.xtn.seapsdk.DSADF
import java.nio.charset.Charset

class SecurityQuestionsViewModel2 @JvmOverloads constructor(
    handle: SavedStateHandle,
    repository: VehicleRepository = FcaApplication.repository,
    mode: String = DSADF.dsadg("", ""),
    secondaryMode: String = DSADF.dsadg("", "")
) : BaseViewModel(repository) {

    /**
     * Fixed at construction from the two mode arguments; when true, canSubmit needs only the first
     * answer to be valid.
     */
    val answerRequired = mode == DSADF.dsadg("", "") && secondaryMode != DSADF.dsadg("", "")

    /**
     * Backed by the SavedStateHandle, so the question array survives process recreation; questions
     * exposes it read-only.
     */
    private val questionsData: MutableLiveData<Array<VoiceCodeSecurityQuestions>?> = handle.getLiveData(DSADF.dsadg("", ""))

    val questions: LiveData<Array<VoiceCodeSecurityQuestions>?> = questionsData

    val answer1Data = MutableLiveData<String>()
    val answer1Valid = answer1Data.map { s -> isValidAnswer(s) }

    val answer2Data = MutableLiveData<String>()
    val answer2Valid = answer2Data.map { s -> isValidSecondAnswer(s) }

    // Submittable when both answers are valid, or when answerRequired is set and the first answer is valid
    val canSubmit = combineAll(answer1Valid, answer2Valid) {
        // && binds before ||, so with answerRequired true a valid first answer and an invalid
        // second still give true; with it false, both must be true.
        answerRequired && it[0] == true || it[0] == true && it[1] == true
    }

    /**
     * Build API request
     */
    fun buildRequests(): List<QnARequest>? =
        questionsData.value?.mapIndexed { i, question ->
            val answer = when (i) {
                // Index 0 takes the first answer and every later index takes the second, so any
                // question past the second reuses answer two.
                0 -> answer1Data.value
                else -> answer2Data.value
            }
            return@mapIndexed QnARequest(
                Base64.encodeToString(
                    answer?.toByteArray(charset = Charset.defaultCharset()),
                    Base64.NO_WRAP
                ),
                question.questionId
            )
        }

    companion object {
        fun isValidAnswer(it: String?): Boolean {
            // Matching a null input throws at the !!, so callers must pass text, and the answer
            // fields need a value before their validity is observed.
            return securityAnswerRX.matches(it!!)
        }

        private fun isValidSecondAnswer(it: String?): Boolean {
            return securityAnswerRX.matches(it!!)
        }
    }
}
