/*
 * Shows a help screen whose button opens an email composer, so a user who lost their account email
 * can ask support for it. The rest of the code sets up the toolbar and handles back navigation.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import kr.fenlevel.helpme.databinding.ActivityFindEmailBinding

class FindEmailActivity : BaseActivity() {

    lateinit var binding: ActivityFindEmailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar(false)
        binding = ActivityFindEmailBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        /** 툴바 적용시 액션바(툴바) 좌측 빽버튼 생성 */
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)

        // ACTION_SEND with text/plain lets the user pick a mail app. The recipient goes in as an
        // array because EXTRA_EMAIL expects String[]. The body is a template with blank fields for
        // the name and phone number used at sign-up.
        binding.btnAction.setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                val address = arrayOf("support@mail.example")
                putExtra(Intent.EXTRA_EMAIL, address)
                putExtra(Intent.EXTRA_SUBJECT, "이메일 찾기 문의")
                putExtra(Intent.EXTRA_TEXT, "가입당시 이름 : \n가입당시 휴대폰번호 : \n")
            }
            startActivity(intent)
        }

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // As on the other screens, the toolbar's up arrow arrives as android.R.id.home and
            // simply triggers back navigation.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
