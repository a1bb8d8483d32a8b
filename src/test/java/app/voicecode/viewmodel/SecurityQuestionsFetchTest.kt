/*
 * Gives account a1 two security questions on the backend and sets a1 as the settings' account id.
 * It checks that SecurityQuestionsViewModel's questions arrive with their ids and texts in order;
 * no load call is made, only an observer is attached.
 */
package app.voicecode.viewmodel

import backend.BackendStandIn
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.serve
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class SecurityQuestionsFetchTest {

    @Test
    fun accountsSecurityQuestionsReachTheForgotMenusViewModel() {
        val backend = serve(BackendStandIn().start().apply { setSecurityQuestions("a1", listOf("q1" to "Q_PET", "q2" to "Q_CITY")) })
        FcaApplication.settings.accountId = "a1"
        // observeForever keeps the LiveData active without a lifecycle owner, which is what starts
        // the load here.
        val questions = SecurityQuestionsViewModel().questions.apply { observeForever {} }
        awaitMainLooper { questions.value }
        backend.stop()
        assertEquals(listOf("q1" to "Q_PET", "q2" to "Q_CITY"), questions.value?.map { it.questionId to it.question })
    }
}
