/*
 * Observes a PIN request result and closes PinActivity with RESULT_OK on both success and error.
 * On success it caches the returned Pin, starts its expiry countdown and returns the token in the
 * result Intent, then calls showPinConfirmationIfEnabled after finish. On error it returns the
 * message, isFromRemote and source instead. Any other status is ignored, and the observer stays
 * attached.
 */
package com.zaldetra.global.telrerio.activity

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.data.repository.ApiResult2
import app.data.repository.ApiResult2.Status
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.Pin
import com.xtn.seapsdk.DSADF

class PinLiveDataObserver(
    private val activity: PinActivity,
    private val liveData: MutableLiveData<ApiResult2<Pin>>,
) : Observer<ApiResult2<Pin>> {
    override fun onChanged(result: ApiResult2<Pin>) {
        when (result.status) {
            Status.SUCCESS -> {
                // A success with null data returns early without removing the observer, so a later
                // emission is still delivered.
                val pin = result.data ?: return
                activity.cacheManager.pin = pin
                activity.cacheManager.startPinCountdown(pin.expiry)

                // Because the observer is detached first, no later value from liveData reaches it.
                liveData.removeObserver(this)

                val intent =
                    Intent().apply {
                        putExtra(DSADF.dsadg("", ""), pin.token)
                    }

                activity.apply {
                    setResult(Activity.RESULT_OK, intent)
                    overridePendingTransition(R.anim.no_animation, R.anim.no_animation)
                    activity.finish()
                    showPinConfirmationIfEnabled()
                }
            }

            Status.ERROR -> {
                liveData.removeObserver(this)

                val intent =
                    Intent().apply {
                        putExtra(DSADF.dsadg("", ""), result.message)
                        putExtra(DSADF.dsadg("", ""), activity.isFromRemote)
                        putExtra(DSADF.dsadg("", ""), result.source)
                    }

                activity.apply {
                    setResult(Activity.RESULT_OK, intent)
                    overridePendingTransition(R.anim.no_animation, R.anim.no_animation)
                    activity.finish()
                }
            }

            else -> {
                // Do nothing
            }
        }
    }
}
