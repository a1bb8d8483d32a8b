/*
 * Filters the fragment's feature sections by the search field's current text and pushes the
 * matching rows into the fragment's adapter. Each text change launches a coroutine in the
 * fragment's view lifecycle scope. The coroutine builds the rows on Dispatchers.Default, then
 * submits them back on the scope's own dispatcher. Assigning searchJob cancels the previous
 * search, so only the newest keystroke's search keeps running.
 */
package com.zaldetra.global.telrerio.fragment.zaltavex

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.lifecycleScope
import app.zaltavex.fragments.FeatureListItem
import com.zaldetra.global.telrerio.model.zaltavex.ZaltaVexVehicleFeatures
import com.zaldetra.global.telrerio.view.LocalizedEditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import java.util.Locale

class SearchTextWatcher(
    private val text: LocalizedEditText?,
    private val fragment: VehiclesFeaturesZaltaVexFragment,
    private val list: List<ZaltaVexVehicleFeatures?>?
) :TextWatcher{

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    /**
     * The query is read from the field itself rather than from s, and a null field makes this a
     * no-op.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        text?.text?.let {
            searchJob = fragment.viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                val myList = mutableListOf<FeatureListItem>()

                withContext(Dispatchers.Default) {
                    // Each section records lastIndex before adding its videos so its header can be
                    // inserted in front of them afterwards. For example, with 3 rows already
                    // present, lastIndex is 2 and the header lands at index 3.
                    list?.forEach { section ->
                        val lastIndex = myList.lastIndex
                        var hasMatchingVideo = false

                        // Matching is a case-insensitive substring test using Locale.ROOT. A video
                        // with a null title never matches, and an empty query matches every titled
                        // video.
                        section?.videos?.forEach { video ->
                            if (video.videoTitle?.lowercase(Locale.ROOT)?.contains(text.text.toString()
                                    .lowercase(Locale.ROOT)) == true
                            ) {
                                myList.add(FeatureListItem(video = video))
                                hasMatchingVideo = true
                            }
                        }

                        // Insert the section header before its matching videos
                        if (hasMatchingVideo) {
                            myList.add(lastIndex + 1, FeatureListItem(true, section?.sectionTitle))
                        }
                    }
                }

                fragment.myAdapter.submitList(myList)
                fragment.myAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun afterTextChanged(s: Editable) {}

    /**
     * The setter cancels whatever job was stored before replacing it, so rapid typing leaves only
     * the latest search alive.
     */
    var searchJob: Job? = null
        set(value) {
            field?.cancel()
            field = value
        }
}
