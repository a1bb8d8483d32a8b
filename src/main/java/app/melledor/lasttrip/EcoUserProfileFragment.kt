/*
 * Shows the users from the activity-scoped view model as a selectable list and writes the chosen
 * one back to the view model on confirm. The adapter starts on the current user, or the last
 * listed user if none is set, and later changes to the current user are mirrored into it. The
 * adapter reports picks through two callbacks: one sets its own selection, the other turns the
 * confirm button on or off. Confirm, like close, leaves the screen.
 */
package app.melledor.lasttrip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.getLocalizedString
import app.util.setEnabledAlpha
import app.vehicle.viewmodel.MelleDorViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class EcoUserProfileFragment : EcoTipsFragment(), EcoUserAdapter.TripCallback {
    /**
     * Scoped to the host activity, so the current user set here is the same one other screens in
     * that activity read after this one closes.
     */
    private val viewModel: MelleDorViewModel by activityViewModels()
    private lateinit var adapterEcoUser: EcoUserAdapter

    private lateinit var totalUsersText: LocalizedTextView
    private lateinit var userRecyclerView: RecyclerView
    private lateinit var confirmButton: LocalizedButton

    inner class EcoUserSelectionListener: EcoUserAdapter.OnUserSelectedListener {
        override fun onUserSelected(user: String?) {
            user?.let {
                // A null pick is ignored, so the adapter keeps its earlier selection.
                adapterEcoUser.selectedUser = it
            }
        }

    }

    companion object {
        fun newInstance() = EcoUserProfileFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_eco_user_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val users = viewModel.getUsers()

        adapterEcoUser = EcoUserAdapter(
            EcoUserSelectionListener(),
            this,
            viewModel.getCurrentUserLiveData().value ?: viewModel.getUsers().last()
        )

        view.findViewById<View>(R.id.toolbar_close)?.setOnClickListener(::onBackClicked)
        totalUsersText = requireView().findViewById(R.id.tv_total_user)
        userRecyclerView = requireView().findViewById(R.id.rv_user_profile)
        confirmButton = requireView().findViewById(R.id.btn_confirm_user_profile)
        // The button starts enabled; onTripChanged may turn it off after the adapter reports a
        // pick.
        confirmButton.setEnabledAlpha(true)
        confirmButton.setOnClickListener(::onConfirmClicked)

        adapterEcoUser.submitList(users)
        totalUsersText.text = getLocalizedString(DSADF.dsadg("", ""), users.size)
        userRecyclerView.layoutManager = LinearLayoutManager(userRecyclerView.context)
        userRecyclerView.setHasFixedSize(true)
        userRecyclerView.adapter = adapterEcoUser

        // Must run after the adapter exists, since the observer writes into it when the view
        // lifecycle becomes active.
        observeSelection()
    }

    private fun observeSelection() {
        viewModel.getCurrentUserLiveData().let {
            it.observe(viewLifecycleOwner, ::onSelectionChanged)
        }
    }

    override fun onTripChanged(user: String?) {
        // With current user "A", picking "A" turns the button off and picking "B" turns it on; a
        // null pick also turns it off.
        confirmButton.setEnabledAlpha(user != null && viewModel.getCurrentUserLiveData().value != user)
    }

    private fun onBackClicked(view: View) {
        getBaseActivity().onBackPressed()
    }

    private fun onConfirmClicked(view: View) {
        getBaseActivity().trackClick(
            TrackedClickType.GENERIC_CLICK,
            DSADF.dsadg("", ""),
            linkType = LinkType.CTA
        )

        // The view model is updated only on a real change, but the screen closes either way.
        if (adapterEcoUser.selectedUser != viewModel.getCurrentUserLiveData().value) {
            viewModel.onUserSelected(adapterEcoUser.selectedUser)
        }
        getBaseActivity().onBackPressed()
    }

    private fun onSelectionChanged(user: String?) {
        // A null current user leaves the adapter's selection as it was.
        if (user != null) {
            // checks the selected user
            adapterEcoUser.selectedUser = user
        }
    }
}
