/*
 * Hosts the owners video fragment inside a single container view.
 */
package com.zaldetra.global.telrerio.activity

import android.os.Bundle
import app.ui.base.BaseActivity
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.digitalglovebox.OwnersVideoFragment

class VideosActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videos)
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores the existing fragment, and replacing it would discard that restored fragment
        // and its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.videos_container, OwnersVideoFragment())
                .commit()
        }
    }
}
