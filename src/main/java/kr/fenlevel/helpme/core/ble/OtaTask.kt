/*
 * Runs a firmware update through the ABOta library. Firmware bytes are read from an app asset.
 * Bytes from the device go in through handle, and bytes ABOta wants to send come back through
 * sendData to the registered EventListener. ABOta's numeric status codes are mapped to
 * OtaTaskStatus and published on status, while version reports and reconnect requests go to the
 * listener. The expected order is setEventListener, prepare, startOtaUpdate, then release when
 * done.
 */
package kr.fenlevel.helpme.core.ble

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.bluetrum.fota.abota.ABOta
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class OtaTask(
    private val context: Context,
    private val filePath: String
) : ABOta.EventListener, ABOta.SendCallback {

    /**
     * This is a var so revalidate can swap in a fresh instance; this task is registered as both
     * its event listener and its send callback.
     */
    private var ota = ABOta()
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Starts at Idle, and onStatusChanged writes it only when the mapped state differs.
     */
    private val _status = MutableStateFlow<OtaTaskStatus>(OtaTaskStatus.Idle)
    val status: StateFlow<OtaTaskStatus> = _status.asStateFlow()

    private var version: String ?= null

    /**
     * Counts reconnect requests sent to the listener; onStatusChanged stops asking once it reaches
     * 3.
     */
    private var retryConnectionCount = 0

    /**
     * While this is null, sendData drops ABOta's outgoing bytes.
     */
    private var listener: EventListener ?= null

    fun setEventListener(listener: EventListener) {
        this.listener = listener
    }

    init {
        ota.setEventListener(this)
        ota.setSendCallback(this)
    }

    fun handle(data: ByteArray) {
        ota.handleData(data)
    }

    fun next() {
        ota.nextRun()
    }

    fun prepare() {
        // The whole asset is read into memory; a missing asset makes open throw before ABOta is
        // touched.
        val data = context.assets.open(filePath).use { input -> input.readBytes() }
        ota.setOtaData(data)
        ota.prepareToUpdate()
    }

    fun revalidate() {
        // The old instance is detached before it is replaced so its late callbacks can't reach
        // this task; status and the retry count are left as they are.
        handler.removeCallbacksAndMessages(null)
        ota.setEventListener(null)
        ota.setSendCallback(null)
        ota = ABOta()
        ota.setEventListener(this)
        ota.setSendCallback(this)
    }

    fun startOtaUpdate() {
        ota.startOTA()
    }

    fun release() {
        // Unlike revalidate, this keeps the same ABOta instance, which no longer calls back.
        handler.removeCallbacksAndMessages(null)
        ota.setEventListener(null)
        ota.setSendCallback(null)
        listener = null
    }

    override fun onStatusChanged(status: Int, value: Int) {
        // Status 7 means failure: value ERR_UNKNOWN becomes Reconnect, and any other value becomes
        // Fail(value), so (7, 11) gives Fail(11). Codes outside 0 to 7 return before status
        // changes.
        val newState = when (status) {
            0 -> OtaTaskStatus.Ready
            1 -> OtaTaskStatus.Start
            2 -> OtaTaskStatus.Updating(value)
            3 -> OtaTaskStatus.Pause
            4 -> OtaTaskStatus.Continue
            5 -> OtaTaskStatus.Success
            6 -> OtaTaskStatus.WaitFinish
            7 -> {
                if (value == ERR_UNKNOWN) {
                    OtaTaskStatus.Reconnect
                } else {
                    OtaTaskStatus.Fail(value)
                }
            }
            else -> return
        }
        // Updating is a data class, so a repeated report of the same progress compares equal and
        // is skipped, along with the listener calls and the log.
        if (newState != _status.value) {
            _status.value = newState

            when (newState) {
                OtaTaskStatus.Reconnect -> {
                    // Only the first three Reconnect transitions ask the listener to reconnect;
                    // later ones only update status.
                    if (retryConnectionCount < 3) {
                        retryConnectionCount++
                        listener?.onRequestReconnect()
                    }
                }
                // Both states report the constant LATEST_VERSION, not a version read from the
                // device.
                OtaTaskStatus.Success,
                OtaTaskStatus.WaitFinish -> listener?.onUpdateVersion(LATEST_VERSION)
                else -> Unit
            }

            Log.d(TAG, "onStatusChanged: $newState, ${newState.message}")
        }
    }

    override fun onReceiveVersion(version: Int) {
        // Each 4-bit group of the version code is one dotted part
        val versionText = String.format(
            Locale.getDefault(),
            "%d.%d.%d.%d",
            (version shr 12) and 0xF,
            (version shr 8) and 0xF,
            (version shr 4) and 0xF,
            version and 0xF
        )
        this.version = versionText
        listener?.onReceiveVersion(versionText)
        Log.d(TAG, "onReceiveVersion: $versionText")
    }

    override fun onReceiveTwsInfo(isTws: Boolean, isTwsConnected: Boolean) {
        Log.d(TAG, "onReceiveTwsInfo: isTws=$isTws, isTwsConnected=$isTwsConnected")
    }

    override fun onReceiveChannel(isLeftChannel: Boolean) {
        Log.d(TAG, "onReceiveChannel: isLeftChannel=$isLeftChannel")
    }

    /**
     * ABOta calls this with each packet to transmit, and the bytes are passed on unchanged.
     */
    override fun sendData(data: ByteArray) {
        listener?.onSendData(data)
    }

    interface EventListener {
        fun onSendData(data: ByteArray)
        fun onReceiveVersion(version: String)
        fun onUpdateVersion(version: String)
        fun onRequestReconnect()
    }

    companion object {
        const val TAG = "OtaTask"
        /**
         * onStatusChanged treats this error value as a cue to reconnect rather than a failure.
         */
        const val ERR_UNKNOWN = 0x40
        const val LATEST_VERSION = "1.0.5.0"
        const val LATEST_VERSION_CODE = 0x1050
    }
}
