/*
 * Pushes a response body to the Wearable Data Layer as an urgent data item whose path is the
 * request URL's path, and logs the item's URI on success.
 */
package app.net.request

import android.net.Uri
import app.core.data.DebugLog
import com.zaldetra.global.telrerio.application.FcaApplication
import com.google.android.gms.wearable.DataItem
import com.google.android.gms.wearable.PutDataRequest
import com.google.android.gms.wearable.Wearable

fun sendToWear(url: String, response: String?) {
    response?.let {
        val wearPath = Uri.parse(url).path!!

        val req = PutDataRequest.create(wearPath).apply {
            setData(it.toByteArray())
            setUrgent()
        }

        Wearable
            .getDataClient(FcaApplication.getInstance())
            .putDataItem(req)
            .addOnSuccessListener(::logDataItem)
    }
}

fun logDataItem(item: DataItem) = DebugLog.log("WEAR: ${item.uri}")
