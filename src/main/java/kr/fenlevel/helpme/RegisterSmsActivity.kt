/*
 * An SMS step in registration: it sets two options on its base before the base onCreate, and its
 * next step opens RegisterPasswordNewActivity with the registration data.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.os.Bundle
import java.io.Serializable

class RegisterSmsActivity : BaseSmsActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		// Set before super.onCreate so that both values already hold while the base onCreate runs.
		setNoUseLockScreen(true)
		setNoUseLogoutCheck(true)
		
		super.onCreate(savedInstanceState)
	}
	
	override fun startNextStop() {
		startRegisterEmail()
	}

	fun startRegisterEmail() {
		val intent = Intent(applicationContext, RegisterPasswordNewActivity::class.java)
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
		intent.putExtra("data", getRegister() as Serializable)
		startActivity(intent)
	}
}
