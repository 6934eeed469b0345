/*
 * Shows the app help screen: a toolbar with an up arrow, two notices in HTML format, and two
 * buttons. One button opens the dialer with the number shown on that button, and the other opens a
 * chat web address in a browser. If no app can handle either request, the resulting
 * ActivityNotFoundException is caught and a message dialog is shown instead.
 */
package kr.fenlevel.helpme

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.MenuItem

import androidx.core.net.toUri

import kr.fenlevel.helpme.databinding.ActivityAppCenterBinding
import kr.fenlevel.helpme.utils.DialogUtils

class AppCenterActivity : BaseActivity() {

    lateinit var binding: ActivityAppCenterBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()
        binding = ActivityAppCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutToolbar.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text = "앱 문의센터"

        // The fromHtml overload that takes a mode flag exists only from API 24 (N). Older devices
        // use the single-argument form, and both branches set the same text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.textMessage1.text = Html.fromHtml("<u><font color=#EF5350>앱 문의, 오류신고, 제휴문의</font><font color=#7E57C2>를 주시면<br/>확인 후 답변 드리겠습니다.</font></u>", Html.FROM_HTML_MODE_LEGACY)
            binding.textMessage2.text = Html.fromHtml("도와줘의 앱 문의, 오류신고, 제휴문의를<br/><font color=#EF5350>카카오채널로 일원화</font> 하였습니다.", Html.FROM_HTML_MODE_LEGACY)
        } else {
            binding.textMessage1.text = Html.fromHtml("<u><font color=#EF5350>앱 문의, 오류신고, 제휴문의</font><font color=#7E57C2>를 주시면<br/>확인 후 답변 드리겠습니다.</font></u>")
            binding.textMessage2.text = Html.fromHtml("도와줘의 앱 문의, 오류신고, 제휴문의를<br/><font color=#EF5350>카카오채널로 일원화</font> 하였습니다.")
        }

        // This keeps a reference to the activity so the click lambdas can reach binding and pass
        // it as the dialog's context.
        val activity = this

        binding.btnCallHelp.setOnClickListener {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so no call permission is involved. Without a dialer app a message is shown instead.
            try {
                // The number dialed is read from the button's label text, so changing that label
                // changes the number that is called.
                startActivity(Intent(Intent.ACTION_DIAL, "tel:${activity.binding.btnCallHelp.text}".toUri()))
            } catch (e: ActivityNotFoundException) {
                DialogUtils.message(activity, "전화를 걸 수 있는 앱이 없습니다. ${activity.binding.btnCallHelp.text}로 전화주세요.")
            }
        }

        // ACTION_VIEW with an http URI is handled by any app that opens web links, and it fails
        // only if no such app is installed.
        binding.btnKakaoInquery.setOnClickListener {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        "http://pf.kakao.com/_example/chat".toUri()
                    )
                )
            } catch (e: ActivityNotFoundException) {
                DialogUtils.message(activity, "설치된 인터넷 앱이 없습니다. 설치후 다시 시도해 주세요.")
            }
        }
    }

    /**
     * android.R.id.home is the up arrow enabled by setDisplayHomeAsUpEnabled. Tapping it runs the
     * back action and consumes the event, while every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
