/*
 * Shows a security-question error screen through view binding and routes its three buttons back to
 * the host. Try again clears the error state on a PinActivity host and then pops the fragment.
 * Cancel and close both trigger the host activity's back handling.
 */
package app.vehicle.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import com.zaldetra.global.telrerio.activity.PinActivity
import com.zaldetra.global.telrerio.databinding.FragmentSecurityQuestionsErrorBinding

class SecurityQuestionsErrorFragment : BaseFragment() {
    /**
     * Assigned in onCreateView. Reading binding before that throws, because of the non-null
     * assertion.
     */
    private var _binding: FragmentSecurityQuestionsErrorBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentSecurityQuestionsErrorBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.buttonTryAgain.setOnClickListener { onTryAgainClicked(this, it) }
        binding.buttonCancel.setOnClickListener { onCancelClicked(this, it) }
        binding.buttonErrorClose.setOnClickListener { onErrorCloseClicked(this, it) }
    }

    private fun onTryAgainClicked(fragment: SecurityQuestionsErrorFragment, view: View) {
        val host = fragment.getBaseActivity()
        // Only a PinActivity host is told to drop the error. Any other host is still navigated
        // back.
        if(host is PinActivity) {
            host.showSecurityQuestionError(false)
        }
        fragment.goBack()
    }

    private fun onCancelClicked(fragment: SecurityQuestionsErrorFragment, view: View) {
        // Cancel and close behave the same way. Both delegate to the activity's back press instead
        // of this fragment's goBack.
        fragment.getBaseActivity().onBackPressed()
    }

    private fun onErrorCloseClicked(fragment: SecurityQuestionsErrorFragment, view: View) {
        fragment.getBaseActivity().onBackPressed()
    }

    companion object {
        fun newInstance(): SecurityQuestionsErrorFragment = SecurityQuestionsErrorFragment()
    }
}
