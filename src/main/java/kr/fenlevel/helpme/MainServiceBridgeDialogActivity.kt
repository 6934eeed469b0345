/*
 * A brief screen that starts the main service and closes itself about 100 ms later on the main
 * thread. Back presses are ignored, so it cannot be dismissed earlier.
 */
package kr.fenlevel.helpme

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import kr.fenlevel.helpme.service.utils.ServiceUtils

class MainServiceBridgeDialogActivity : BaseActivity() {
    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        setNoUseLockScreen(true)
        super.onCreate(savedInstanceState)
        ServiceUtils.startMainService(applicationContext)
        handler.postDelayed({ finish() }, 100)
    }

    override fun onBackPressed() {
        //do nothing
    }
}
