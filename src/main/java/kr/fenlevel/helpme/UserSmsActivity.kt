/*
 * Reuses the base SMS verification screen with a standalone title. When verification completes, it
 * returns the entered code to the caller as the "code" extra with RESULT_OK.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.os.Bundle
import android.view.View

class UserSmsActivity : BaseSmsActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.joinTextTitleBox.visibility = View.GONE
        binding.textTitle.visibility = View.VISIBLE
    }
    override fun startNextStop() {
        finishActivity()
    }

    fun finishActivity() {
        val intent = Intent()
        intent.putExtra("code", binding.editSms.text.toString())
        setResult(RESULT_OK, intent)
        finish()
    }
}
