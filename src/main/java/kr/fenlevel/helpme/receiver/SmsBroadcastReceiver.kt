/*
 * Handles the SMS Retriever broadcast. On success it passes the message text to the registered
 * SmsReceivedInterface, on timeout it calls onSmsTimeout, and it ignores other status codes and
 * actions. A listener must be set through setOnSmsListeners before the broadcast arrives,
 * otherwise results are dropped.
 */
package kr.fenlevel.helpme.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

import kr.fenlevel.helpme.libs.LogApp

class SmsBroadcastReceiver : BroadcastReceiver() {
  internal var smsReceiveInterface: SmsReceivedInterface? = null

  fun setOnSmsListeners(smsReceiveInterface: SmsReceivedInterface) {
    this.smsReceiveInterface = smsReceiveInterface
  }

  override fun onReceive(context: Context, intent: Intent) {
    LogApp.d(TAG, "onReceive: ")

    if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
      val extras = intent.extras
      // The !! operators here and on statusCode throw if the intent carries no extras or no
      // status.
      val smsRetrieverStatus = extras!![SmsRetriever.EXTRA_STATUS] as Status?

      when (smsRetrieverStatus!!.statusCode) {
        CommonStatusCodes.SUCCESS -> {
          // Get SMS message contents
          val messageContent = extras[SmsRetriever.EXTRA_SMS_MESSAGE] as String
          LogApp.d(TAG, "onReceive: failure")
          // When no listener is set, the message is discarded.
          if (smsReceiveInterface != null) {
            smsReceiveInterface!!.onSmsReceived(messageContent);
          }
        }

        // The timeout is reported to the listener separately from success, so callers can react to
        // the wait ending without a message.
        CommonStatusCodes.TIMEOUT -> {
          // Waiting for SMS timed out
          LogApp.d(TAG, "onReceive: failure")
          if (smsReceiveInterface != null) {
            smsReceiveInterface!!.onSmsTimeout()
          }
        }
      }
    }
  }

  companion object {
    private const val TAG = "SmsBroadcastReceiver"
  }
}
