// Stand-in for the dquid vehicle connectivity SDK (obfuscated classes as the SDK ships them), which no registry serves: the listener of a vehicle connection.
package a.h.a.a

import com.dquid.sdk.core.DQRequestType

interface v {
    fun onConnectionEstablished()
    fun onConnectionFailed(error: da?)
    fun onDataReceived(response: Map<ac, List<u>>?)
    fun onDisconnection()
    fun onWriteRequestACKed(writeRequest: Map<out ac, out u>?)
    fun onWriteRequestACKError(writeRequest: Map<out ac, out u>?, error: da?)
    fun onCommandRequestACKed(reqType: DQRequestType?, propertyList: Collection<out ac>?)
    fun onCommandRequestACKError(reqType: DQRequestType?, propertyList: Collection<out ac>?, error: da?)
    fun onPropertiesUpdated()
    fun onErrorOccurred(error: da?)
}
