/*
 * Callbacks for SmsBroadcastReceiver that deliver either the message text on success or a timeout.
 */
package kr.fenlevel.helpme.receiver

interface SmsReceivedInterface {
  fun onSmsReceived(sms: String?)
  fun onSmsTimeout()
}
