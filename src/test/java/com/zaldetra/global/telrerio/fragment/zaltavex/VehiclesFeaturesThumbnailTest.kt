/*
 * Binds one video item through the adapter of VehiclesFeaturesZaltaVexFragment and checks which
 * URL Glide is asked to load into the cell's thumbnail view. The fragment is added without a
 * container and held at CREATED, so its adapter exists while the sheet is never shown. The cell is
 * then made and bound by hand, and the URL is read back from the string form of the request Glide
 * tagged onto the view.
 */
package com.zaldetra.global.telrerio.fragment.zaltavex

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import app.zaltavex.fragments.FeatureListItem
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.AndroidKeyStoreProvider
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.model.zaltavex.ZaltaVexVideos
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.security.Security

/** A video cell asks Glide for an image file of the video's thumbnails, not for the video's folder. */
@RunWith(AppTestRunner::class)
class VehiclesFeaturesThumbnailTest {

    @Test
    fun aVideoCellLoadsAThumbnailImage() {
        Security.addProvider(AndroidKeyStoreProvider())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }
        val sheet = VehiclesFeaturesZaltaVexFragment()
        activity.supportFragmentManager.beginTransaction().add(sheet, null)
            .setMaxLifecycle(sheet, Lifecycle.State.CREATED).commitNow()
        val adapter = sheet.myAdapter.apply { submitList(listOf(FeatureListItem(video = ZaltaVexVideos("Wipers", "https://youtu.be/abcdefghijk")))) }
        // The view type passed is the ordinal of the CELL case, so the holder made is the video
        // cell.
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), VehiclesFeaturesZaltaVexFragment.VehiclesFeaturesZaltaVexCellType.CELL.ordinal)

        adapter.onBindViewHolder(holder, 0)

        // Glide keeps the thumbnail's request on its view; the request names its URL as its model.
        val request = holder.itemView.findViewById<ImageView>(R.id.youtube_thumbnail_zaltavex).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        // Takes the text between "model=" and the next comma; if it is not found, url is null and
        // the assertion fails.
        val url = Regex("model=([^,]*),").find(request.toString())?.groupValues?.get(1)
        // The URL must be a .jpg file under an img.youtube.com/vi/<id>/ path, so the submitted
        // video link itself would not match.
        assertTrue(url, url.orEmpty().matches(Regex("https://img\\.youtube\\.com/vi/[^/]+/\\w+\\.jpg")))
    }
}
