/*
 * Shows one dialog chosen by the integer extra "action.code" and finishes the activity from either
 * dialog callback, so the dialog is all this activity displays. Code 100 asks a confirm question
 * and, on the first callback, stores false under "home.isHomeMe". Code 200 shows a message whose
 * first callback opens MainActivity with the extra "activity" set to "contact".
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.PreferenceManager
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils

class DialogActivity : BaseActivity() {
    companion object {
        const val ACTION_HOME_CANCEL = 100
        const val ACTION_WARNING_PARENT = 200
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = this
        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)


        // Any other code, including the default 0 when the extra is missing, shows no dialog and
        // leaves the activity open with nothing on screen.
        when(intent.getIntExtra("action.code", 0)) {
            ACTION_HOME_CANCEL -> {
                DialogUtils.confirm(this, "안심귀가종료", "안심귀가를 종료 하시겠습니까?", { d, w ->
                    SharedUtils.put(prefs, "home.isHomeMe", false)
                    activity.finish()
                }, { d ->
                    activity.finish()
                })
            }
            ACTION_WARNING_PARENT -> {
                DialogUtils.message(this, "보호자등록", "보호자를 먼저 등록해 주세요.", { d, w ->
                    val intent = Intent(this.applicationContext, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("activity", "contact")
                    activity.startActivity(intent)
                    activity.finish()
                }, { d ->
                    activity.finish()
                })
            }
        }
    }

}
