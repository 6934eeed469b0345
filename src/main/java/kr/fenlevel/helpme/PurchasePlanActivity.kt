package kr.fenlevel.helpme

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat
import kr.fenlevel.helpme.ui.theme.HelpMeTheme

class PurchasePlanActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        // Dark status-bar icons, for a light background behind the status bar.
        windowInsetsController.isAppearanceLightStatusBars = true
        val activity = this

        setContent {
            HelpMeTheme {
                // Closing the view finishes this activity, returning to whatever started it.
                PurchaseView(
                    onClose = {
                        activity.finish()
                    },
                )
            }
        }
    }
}
