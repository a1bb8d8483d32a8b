package app.enrollment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.util.combineAll
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.model.SecurityQuestionList
import kotlinx.coroutines.launch

/**
 * The security questions of the account: two question / answer pairs typed by the user, their validity,
 * whether they can be submitted, and the submission itself.
 */
class SecurityViewModel : BaseViewModel() {

    private val question1 = MutableLiveData<String>()
    private val answer1 = MutableLiveData<String>()
    private val question2 = MutableLiveData<String>()
    private val answer2 = MutableLiveData<String>()

    private val question1Valid: LiveData<Boolean?> = question1.map { isValid(it) }
    private val answer1Valid: LiveData<Boolean?> = answer1.map { isValid(it) }
    private val question2Valid: LiveData<Boolean?> = question2.map { isValid(it) }
    private val answer2Valid: LiveData<Boolean?> = answer2.map { isValid(it) }

    private val firstPairValid: LiveData<Boolean> = combineAll(question1Valid, answer1Valid) { values ->
        values.all { it == true }
    }
    private val bothPairsValid: LiveData<Boolean> =
        combineAll(question1Valid, answer1Valid, question2Valid, answer2Valid) { values ->
            values.all { it == true }
        }

    private val loading = MutableLiveData(false)
    private val navigateNext = MutableLiveData<Event<Unit>>()
    private val showError = MutableLiveData<Event<Unit>>()

    fun setQuestion1(text: String) = question1.setValue(text)

    fun setAnswer1(text: String) = answer1.setValue(text)

    fun setQuestion2(text: String) = question2.setValue(text)

    fun setAnswer2(text: String) = answer2.setValue(text)

    /** The first question. */
    fun question1(): LiveData<String> = question1

    /** Whether the first question is valid. */
    fun question1Valid(): LiveData<Boolean?> = question1Valid

    /** The first answer. */
    fun answer1(): LiveData<String> = answer1

    /** Whether the first answer is valid. */
    fun answer1Valid(): LiveData<Boolean?> = answer1Valid

    /** The second question. */
    fun question2(): LiveData<String> = question2

    /** Whether the second question is valid. */
    fun question2Valid(): LiveData<Boolean?> = question2Valid

    /** The second answer. */
    fun answer2(): LiveData<String> = answer2

    /** Whether the second answer is valid. */
    fun answer2Valid(): LiveData<Boolean?> = answer2Valid

    /** Whether the single question / answer pair can be submitted. */
    fun firstPairValid(): LiveData<Boolean> = firstPairValid

    /** Whether both question / answer pairs can be submitted. */
    fun bothPairsValid(): LiveData<Boolean> = bothPairsValid

    /** Raised once the questions are saved. */
    fun navigateNext(): LiveData<Event<Unit>> = navigateNext

    /** Raised when the questions could not be saved. */
    fun showError(): LiveData<Event<Unit>> = showError

    /** True while the questions are being saved. */
    fun loading(): LiveData<Boolean> = loading

    /** Saves [questions] for the current vehicle. */
    fun saveQuestions(questions: SecurityQuestionList) {
        if (loading.value == true) return
        loading.value = true
        viewModelScope.launch {
            try {
                repository.saveSecurityQuestions(session.accessToken, session.vehicle.vin, questions)
                navigateNext.value = Event(Unit)
            } catch (e: Exception) {
                showError.value = Event(Unit)
            } finally {
                loading.value = false
            }
        }
    }

    private fun isValid(text: String?): Boolean? = if (text == null) null else text.trim().length >= MIN_LENGTH

    companion object {
        private const val MIN_LENGTH = 3
    }
}
