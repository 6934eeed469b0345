/*
 * Shows the guide page in Compose with an edge-to-edge layout and the light status-bar appearance
 * turned off. When the guide finishes, it stores "isTutorial" as true in prefs, returns RESULT_OK
 * with the launching intent and closes.
 */
package kr.fenlevel.helpme

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowInsetsControllerCompat
import kr.fenlevel.helpme.ui.page.guide.GuidePage
import kr.fenlevel.helpme.ui.theme.HelpMeTheme
import kr.fenlevel.helpme.utils.SharedUtils

class TutorialActivity : BaseActivity()
{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()
        changeTransStatusBar()

        // Above Android 11 the insets controller turns off the light status-bar appearance; older
        // versions instead clear the SYSTEM_UI_FLAG_LIGHT_STATUS_BAR bit in the decor view's
        // flags.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {

            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false

        } else {
            window.decorView.apply {
                var flags = systemUiVisibility
                flags = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() // clear FLAG
                systemUiVisibility = flags
            }
        }

        setContent {
            HelpMeTheme {
                GuidePage(
                    onFinish = {
                        SharedUtils.put(prefs,"isTutorial", true)
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                )
            }
        }
    }
}
