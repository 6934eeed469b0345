/*
 * Hosts the lock settings screen behind a toolbar whose title depends on the "type" extra. The
 * toolbar's back icon calls onBackPressed to close the screen.
 */
package kr.fenlevel.helpme

import android.os.Bundle
import android.view.MenuItem

import androidx.core.content.ContextCompat

import kr.fenlevel.helpme.databinding.ActivityLockSettingBinding

class LockSettingActivity : BaseActivity() {

    lateinit var binding: ActivityLockSettingBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeWhiteStatusBar()

        binding = ActivityLockSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        binding.layoutToolbar.toolbar.navigationIcon = ContextCompat.getDrawable(
            this,
            R.drawable.ic_outline_arrow_back_24px
        )
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)

        // Only the exact value "help" picks the help-request lock title; any other value or a
        // missing extra shows the screen-lock title.
        if (intent.getStringExtra("type") == "help") {
            binding.layoutToolbar.toolbarTitle.text = "구조요청취소 잠금설정"
        } else {
            binding.layoutToolbar.toolbarTitle.text = "화면 잠금설정"
        }
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar navigation icon reports android.R.id.home and is handled like the system
            // back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }
}
