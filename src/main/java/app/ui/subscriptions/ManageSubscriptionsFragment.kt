/*
 * Shows a subscription management screen with three vertical subscription lists and a swipeable
 * carousel, all backed by one view model. onCreateView inflates the binding first, and then
 * onViewCreated restyles the host activity's toolbar, connects each RecyclerView to its adapter,
 * adds snapping and left-swipe handling to the carousel, and starts observing the view model's
 * subscription data. The id given to newInstance is stored in the fragment arguments, and
 * SubscriptionsViewModel reads it back from its SavedStateHandle. The fragment itself is the
 * listener for every adapter.
 */
package app.ui.subscriptions

import app.ui.adapter.CarouselAdapter
import app.ui.adapter.CarouselAdapter.CarouselClickListener
import app.ui.adapter.SubscriptionListAdapter
import app.ui.adapter.SubscriptionListAdapter.SubscriptionListener
import app.base.BaseFragment
import app.util.getLocalizedString
import app.util.gone
import app.util.setViewDescription
import app.util.show
import app.geometry.IndicatorSnapHelper

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.AccountProfileActivity
import com.zaldetra.global.telrerio.databinding.ManageSubscriptionsFragmentBinding
import com.zaldetra.global.telrerio.model.subscriptions.SubscriptionsInfo
import com.xtn.seapsdk.DSADF

class ManageSubscriptionsFragment : BaseFragment(), SubscriptionListener, CarouselClickListener {

    /**
     * Set in onCreateView, so any access before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ManageSubscriptionsFragmentBinding
    /**
     * Created on first access by the default factory, which fills its SavedStateHandle from this
     * fragment's arguments.
     */
    private val viewModel: SubscriptionsViewModel by viewModels()

    private val carouselAdapter = CarouselAdapter(this)

    /**
     * Each section has its own adapter instance, so the active, expiring and inactive lists keep
     * separate data.
     */
    private val activeSubscriptionsAdapter = SubscriptionListAdapter(this)
    private val expiringSubscriptionsAdapter = SubscriptionListAdapter(this)
    private val inactiveSubscriptionsAdapter = SubscriptionListAdapter(this)

    companion object {
        fun newInstance(subscriptionId: String): ManageSubscriptionsFragment {
            val fragment = ManageSubscriptionsFragment()
            val bundle = Bundle()
            // The key comes from DSADF.dsadg, and SubscriptionsViewModel reads the id back with
            // the same call and arguments.
            bundle.putString(DSADF.dsadg("", ""), subscriptionId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ManageSubscriptionsFragmentBinding.inflate(inflater, container, false).apply {
            // Lets the layout's data-bound expressions observe LiveData only while the fragment's
            // view exists.
            lifecycleOwner = viewLifecycleOwner
        }

        return binding.root
    }

    @SuppressLint("")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This cast throws ClassCastException if any other activity hosts the fragment.
        val toolbar = (baseActivity as AccountProfileActivity).findViewById<Toolbar>(R.id.toolbar)
        // Hides the toolbar_layout container and shows toolbar_center_layout; toolbarCenterView
        // holds whatever gone() returns, and the back-arrow lookup below runs on that value.
        val toolbarCenterView = toolbar.findViewById<ConstraintLayout>(R.id.toolbar_layout)?.gone()
        toolbar.findViewById<ConstraintLayout>(R.id.toolbar_center_layout)?.show()
        toolbarCenterView?.findViewById<AppCompatImageView>(R.id.toolbar_center_back_arrow)?.let {
            it.setViewDescription(resources.getTextArray(R.array.V_M_005))
        }
        (baseActivity as AccountProfileActivity).setToolbarTitle(getLocalizedString(DSADF.dsadg("", "")))

        binding.activeSubscriptionsRv.apply {
            adapter = activeSubscriptionsAdapter
            // A LayoutManager can be attached to only one RecyclerView, so each list creates its
            // own.
            layoutManager = ManageSubscriptionsLayoutManager(requireContext())
        }

        binding.expiringSubscriptionsRv.apply {
            adapter = expiringSubscriptionsAdapter
            layoutManager = ManageSubscriptionsLayoutManager(requireContext())
        }

        binding.inactiveSubscriptionsRv.apply {
            adapter = inactiveSubscriptionsAdapter
            layoutManager = ManageSubscriptionsLayoutManager(requireContext())
        }

        binding.manageSubscriptionCarouselRv.also {
            it.adapter = carouselAdapter
            IndicatorSnapHelper(false).attachToRecyclerView(it)
        }

        // Drag flags are 0 and the swipe flag is LEFT, so rows can't be dragged and can only be
        // swiped left.
        val itemTouchHelperCallback: ItemTouchHelper.SimpleCallback =
                object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                        // Returning false rejects every move, so the rows are never reordered.
                        return false
                    }

                    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, dir: Int) {
                        when (dir) {
                            ItemTouchHelper.LEFT -> {
                                // A left swipe gives the swiped row's view a description taken
                                // from the V_M_115 text array.
                                viewHolder.itemView.setViewDescription(viewHolder.itemView.context.resources.getTextArray(R.array.V_M_115))
                            }
                            ItemTouchHelper.RIGHT -> {
                                viewHolder.itemView.setViewDescription(viewHolder.itemView.context.resources.getTextArray(R.array.V_M_114))
                            }
                        }
                    }
                }

        val itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        itemTouchHelper.attachToRecyclerView(binding.manageSubscriptionCarouselRv)

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed; the
        // value is null when the repository entity is null.
        viewModel.subscriptionsInfo.observe(viewLifecycleOwner) {
            onSubscriptionsInfoChanged(it)
        }
    }

    private fun onSubscriptionsInfoChanged(it: SubscriptionsInfo?) {

    }

    override fun onSubscriptionClick(subscriptionId: String?)  {

    }

    override fun onTitleClick(title: String?) {
    }

    /**
     * A vertical, non-reversed list; turning off predictive item animations makes RecyclerView
     * skip its pre-layout pass when items change.
     */
    class ManageSubscriptionsLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {
        override fun supportsPredictiveItemAnimations(): Boolean {
            return false
        }
    }
}
