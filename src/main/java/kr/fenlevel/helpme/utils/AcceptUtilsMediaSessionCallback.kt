/*
 * Media session callback that only logs each custom command; extras are ignored and the result
 * receiver is never answered.
 */
package kr.fenlevel.helpme.utils

import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.session.MediaSessionCompat

import kr.fenlevel.helpme.libs.LogApp

class AcceptUtilsMediaSessionCallback: MediaSessionCompat.Callback(){
    override fun onCommand(command: String, extras: Bundle, cb: ResultReceiver) {
        LogApp.d("command : ", "Command $command")
    }
}
