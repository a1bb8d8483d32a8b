/*
 * Hosts a ViewPager2 of remote control pages whose set of tabs changes at runtime.
 * RemoteSectionAdapter holds the ordered list of sections and maps each one to a fragment and a
 * stable id; the activity starts it with only REMOTE_OPS. Two LiveData observers add or remove
 * REMOTE_STATUS and REMOTE_START_SETTING as the status response and HVAC availability change.
 * After each change, updateTabVisibility hides the tab strip when only one section is left.
 * TabLayoutMediator titles the tabs from the same list, and page changes, back presses and
 * received PINs are resolved against the current pager position or fragment.
 */
package com.zaldetra.global.telrerio.activity

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.climate.dialog.RemoteOperationFragment
import app.climate.dialog.RemoteStartSettingsFragment
import app.climate.dialog.RemoteStatusFragment
import app.core.data.DebugLog
import app.ui.base.BaseActivity
import app.util.NavUtils
import app.util.getLocalizedString
import app.util.goneIf
import app.util.updateTabAccessibility
import climate.viewmodel.ClimateViewModel
import climate.viewmodel.RemoteStatusViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.ActivityRemoteBinding
import com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2Model
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.xtn.seapsdk.DSADF

/**

 * Activity that provides a view pager with different sections when using Remote Control

 * and listens to the relevant models for showing a dymanic tab layout

 */

class RemoteActivity : BaseActivity() {

    /**
     * Each section's id is its stable item id in the adapter, so the three values must stay
     * distinct; the pager uses it to keep or drop a section's fragment when the list changes.
     */
    enum class RemoteStatusSection(val id: Long) {

        REMOTE_OPS(1),

        REMOTE_STATUS(2),

        REMOTE_START_SETTING(3)

    }



    companion object {

        /**
         * TabLayoutMediator calls this for each position, and the title is read from
         * adapter.sections, so the list must already hold a section at index i.
         */
        private fun setTabTitle(adapter: RemoteSectionAdapter, tab: TabLayout.Tab, i: Int) {

            val section = adapter.sections[i]

            val sectionTitle = when (section) {

                RemoteStatusSection.REMOTE_OPS -> DSADF.dsadg("", "").getLocalizedString()

                RemoteStatusSection.REMOTE_STATUS -> DSADF.dsadg("", "").getLocalizedString()

                RemoteStatusSection.REMOTE_START_SETTING -> DSADF.dsadg("", "").getLocalizedString()

            }

            tab.text = sectionTitle

        }



        /**
         * A null status response hides the status tab and any non-null response shows it;
         * addSection ignores duplicates, so repeated responses still leave a single tab.
         */
        private fun updateStatusSection(adapter: RemoteSectionAdapter, activity: RemoteActivity, response: RemoteStatusV2Model.Get.Response?) {

            if (response == null) {

                adapter.removeSection(RemoteStatusSection.REMOTE_STATUS)

            } else {

                adapter.addSection(RemoteStatusSection.REMOTE_STATUS)

            }

            activity.updateTabVisibility(adapter)

        }



        /**
         * Only an explicit true shows the start settings tab; false and null both remove it.
         */
        private fun updateStartSettingSection(adapter: RemoteSectionAdapter, activity: RemoteActivity, isAvailable: Boolean?) {

            if (isAvailable == true) {

                adapter.addSection(RemoteStatusSection.REMOTE_START_SETTING)

            } else {

                adapter.removeSection(RemoteStatusSection.REMOTE_START_SETTING)

            }

            activity.updateTabVisibility(adapter)

        }



        /**
         * The loader is left alone while the start settings page is current; on every other page
         * the loading flag starts or stops it.
         */
        private fun handleConnectionState(activity: RemoteActivity, isLoading: Boolean) {
            val fragment: Fragment? = activity.currentFragment
            if(fragment !is RemoteStartSettingsFragment){
            if (isLoading) {
                    activity.startPrimaryLoader()
            } else {
                activity.stopPrimaryLoader()
            }
        }

    }
    }

    private lateinit var binding: ActivityRemoteBinding

    private val statusViewModel: RemoteStatusViewModel by viewModels()

    private val startSettingViewModel: ClimateViewModel by viewModels()



    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_remote)

        binding.lifecycleOwner = this

        binding.activity = this



        // The app restarts when the session token equals the value returned by DSADF.dsadg or when
        // the cached session has expired.
        if (cacheManager.getSessionToken() == DSADF.dsadg("", "") || cacheManager.isSessionExpired) {

            NavUtils.restartApp(this)

        }



        val adapter = RemoteSectionAdapter(this)

        binding.pager.adapter = adapter

        // Assigning through the setter notifies the pager; the observers below may add more
        // sections later.
        adapter.sections = mutableListOf(RemoteStatusSection.REMOTE_OPS) // set up default section



        // attach() runs setTabTitle for each position now, and again whenever the adapter reports
        // a change.
        TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->

            setTabTitle(adapter, tab, position)

        }.attach()



        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {

                super.onPageSelected(position)

                binding.tabLayout.updateTabAccessibility()

                // Each page selection is tracked with one value per section, looked up from the
                // section at the selected position.
                trackEvent(mutableMapOf(DSADF.dsadg("", "") to when (adapter.sections[position]) {

                    RemoteStatusSection.REMOTE_OPS -> DSADF.dsadg("", "")

                    RemoteStatusSection.REMOTE_STATUS -> DSADF.dsadg("", "")

                    RemoteStatusSection.REMOTE_START_SETTING -> DSADF.dsadg("", "")

                }))

            }

        })



        observeStatus(adapter)

        observeStartSetting(adapter)

    }



    private fun observeStatus(adapter: RemoteSectionAdapter) {

        statusViewModel.remoteStatus().observe(this){response-> updateStatusSection(adapter, this, response)}

    }



    private fun observeStartSetting(adapter: RemoteSectionAdapter) {

        startSettingViewModel.hvacAvailable.observe(this){isAvailable-> updateStartSettingSection(adapter, this, isAvailable)}

    }



    private fun updateTabVisibility(adapter:RemoteSectionAdapter) {

        // Example: with sections [REMOTE_OPS] the tab strip and divider are gone; once
        // REMOTE_STATUS is added the size is 2 and both show again.
        val shouldDisableTabs = adapter.sections.size == 1

        binding.tabLayout.goneIf(shouldDisableTabs)

        binding.divider.goneIf(shouldDisableTabs)

    }



    override fun onBackPressed() {  // back button on first tab uses the default behaviour else go back to previous page in the tabs

        // Example: on page 2 a back press moves to page 1, then to page 0, and only the next press
        // leaves the activity.
        when (binding.pager.currentItem) {

            0 -> super.onBackPressed()

            else -> binding.pager.currentItem = binding.pager.currentItem - 1

        }

    }



    override fun observeLoading() {

       // A null loading value counts as false, so it stops the loader.
       promoViewModel.isLoading.observe(this){isLoading-> handleConnectionState(this, isLoading == true)}

    }



    override fun onPinReceived2(pin: String, resumeClass:String?) {

        // A given resumeClass names the fragment that asked for the PIN; when it is absent, or
        // findFragmentByName gives null, the fragment of the current page receives the PIN
        // instead.
        val fragment: Fragment? = if (resumeClass == null) null else findFragmentByName(resumeClass)

        when (val fragmentOrNull = fragment?:currentFragment) {

            is RemoteOperationFragment -> {

                DebugLog.log("Pin Authenticate flow: "+RemoteActivity::class.java.simpleName+"  : onPinReceived() - RemoteOperationFragment - RemoteActivity")

                fragmentOrNull.handleInput(pin)

            }

            is RemoteStartSettingsFragment -> {


                fragmentOrNull.onTextChanged(pin)



            }

            else -> {

                DebugLog.log("Pin Authenticate flow: "+RemoteActivity::class.java.simpleName+"  : onPinReceived() - RemoteActivity")

                // Fragments of any other type leave PIN handling to BaseActivity.
                super.onPinReceived2(pin, resumeClass)

            }

        }

    }



    @SuppressLint("NotifyDataSetChanged")
    class RemoteSectionAdapter(

            fragmentActivity: FragmentActivity

    ) : FragmentStateAdapter(fragmentActivity) {



        /**
         * Only reassignment runs this setter; addSection and removeSection change the list in
         * place and so notify the pager themselves.
         */
        var sections: MutableList<RemoteStatusSection> = mutableListOf()

            set(value) {

                field = value

                notifyDataSetChanged()

            }



        /**

         * Add a section to the current [sections]: [RemoteStatusSection.REMOTE_STATUS] goes to

         * the second place when there are at least two sections, anything else to the end

         */

        fun addSection(section: RemoteStatusSection) {

            if (!sections.contains(section)) {

                // Example: [REMOTE_OPS, REMOTE_START_SETTING] becomes [REMOTE_OPS, REMOTE_STATUS,
                // REMOTE_START_SETTING]; with just [REMOTE_OPS] the status section is appended and
                // still lands at index 1.
                if (section == RemoteStatusSection.REMOTE_STATUS && sections.size >= 2) {

                    sections.add(1, section)

                } else {

                    sections.add(section)

                }

            }

            // The pager is notified even when the section was already present and nothing changed.
            notifyDataSetChanged()

        }



        /**

         * Remove the specified section from the [sections]

         */

        fun removeSection(section: RemoteStatusSection) {

            sections.remove(section)

            notifyDataSetChanged()

        }



        override fun createFragment(position: Int): Fragment =

                when (sections[position]) {

                    RemoteStatusSection.REMOTE_OPS -> RemoteOperationFragment.create()

                    RemoteStatusSection.REMOTE_STATUS -> RemoteStatusFragment.create()

                    RemoteStatusSection.REMOTE_START_SETTING -> RemoteStartSettingsFragment.create()

                }



        override fun getItemCount(): Int = sections.size



        /**
         * Ids come from the enum rather than the position, so after REMOTE_STATUS is removed the
         * start settings page keeps its id and its fragment.
         */
        override fun getItemId(position: Int): Long = sections[position].id



        /**
         * Paired with getItemId: a removed section's id is no longer found, so
         * FragmentStateAdapter drops that section's fragment instead of reusing it.
         */
        override fun containsItem(itemId: Long): Boolean =

                if (sections.isEmpty()) false else sections.any { section -> section.id == itemId }

    }

}
