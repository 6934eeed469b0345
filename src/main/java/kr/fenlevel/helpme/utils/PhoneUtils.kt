/*
 * Sends a plain SMS through the default SmsManager without sent or delivery intents, so callers
 * get no result.
 */
package kr.fenlevel.helpme.utils

import android.telephony.SmsManager

class PhoneUtils {
    companion object {
        fun sendSms(phoneNumber: String, textMessage: String) {
            val smsManager = SmsManager.getDefault()
            smsManager.sendTextMessage(phoneNumber, null, textMessage, null, null)
        }
    }
}
