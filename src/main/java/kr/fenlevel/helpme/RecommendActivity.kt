/*
 * Offers three ways to share an app install message: a Kakao feed template, a prefilled SMS and
 * the clipboard. Each button set up in onCreate calls its own sharer, and all three build their
 * links from ApiConfig.WEB_URL, so the shared URLs follow whatever base that returns. Failures are
 * handled per path. The Kakao callback only logs errors, the SMS path shows a toast when no app
 * handles the intent, and the clipboard path shows a toast after setting the clip.
 */
package kr.fenlevel.helpme

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import com.kakao.sdk.link.LinkClient
import com.kakao.sdk.template.model.Button
import com.kakao.sdk.template.model.Content
import com.kakao.sdk.template.model.FeedTemplate
import com.kakao.sdk.template.model.Link
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.ActivityRecommendBinding
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils

class RecommendActivity : BaseActivity() {
    lateinit var binding: ActivityRecommendBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeDarkThemeStatusBar()
        binding = ActivityRecommendBinding.inflate(layoutInflater)

        setContentView(binding.root)

        addStatusBarTopMargin(binding.btnBack)
        binding.btnBack.setOnClickListener {
            onBackPressed()
        }

        binding.btnKakao.setOnClickListener {
            kakaoLink()
        }

        binding.btnLink.setOnClickListener {
            sendSms()
        }

        binding.btnLinkCopy.setOnClickListener {
            // The copied text is the app name, a tagline and the install URL on separate lines,
            // the same body that sendSms prefills.
            copyClipboard(this, "도와줘\n소중한 당신의 자녀 도와줘가 함께 합니다.\n${ApiConfig.WEB_URL(this)}app/install")
            DialogUtils.toast(this, "복사 되었습니다.")
        }

    }

    private fun copyClipboard(context: Context, text:String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The first argument of newPlainText is only the clip's label; the copied content is text.
        val clip = ClipData.newPlainText("복사 되었습니다.", text)
        clipboard.setPrimaryClip(clip)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun kakaoLink() {
        val webUrl = ApiConfig.WEB_URL(this)
        // The feed's preview image is a URL under the web base rather than a bundled resource.
        val imageUrl = ApiConfig.WEB_URL(this) + "assets/img/helpme-background.png"
        // The content link and the web button both open webUrl on desktop and mobile web, while
        // the app button carries an empty Link.
        val feed = FeedTemplate(
            content = Content(
                title = "도와줘",
                description = "소중한 당신의 자녀 도와줘가 함께 합니다.",
                imageUrl = imageUrl,
                link = Link(
                    webUrl = webUrl,
                    mobileWebUrl = webUrl
                )
            ),
            buttons = listOf(
                Button(
                    "웹으로 보기",
                    Link(
                        webUrl = webUrl,
                        mobileWebUrl = webUrl
                    )
                ),
                Button(
                    "앱으로 보기",
                    Link()
                )
            )
        )

        val activity = this
        // 피드 템플릿 보내기
        LinkClient.instance.defaultTemplate(this, feed) { linkResult, error ->
            if (error != null) {
                // On failure only a log line and a stack trace are written, and the user sees no
                // message.
                LogApp.d("RecommendActivity", "카카오링크 보내기 실패")
                error.printStackTrace()
            }
            else if (linkResult != null) {
                LogApp.d("RecommendActivity", "카카오링크 보내기 성공 ${linkResult.intent}")
                // On success the SDK returns an intent, and starting it hands the share to the app
                // that handles that intent.
                activity.startActivity(linkResult.intent)

                // 카카오링크 보내기에 성공했지만 아래 경고 메시지가 존재할 경우 일부 컨텐츠가 정상 동작하지 않을 수 있습니다.
                LogApp.d("RecommendActivity", "Warning Msg: ${linkResult.warningMsg}")
                LogApp.d("RecommendActivity", "Argument Msg: ${linkResult.argumentMsg}")
            }
        }
    }

    fun sendSms() {
        val link = ApiConfig.WEB_URL(this) + "app/install"
        // ACTION_SENDTO with a bare sms: URI leaves the recipient empty, while the sms_body extra
        // prefills the message.
        val url = Uri.parse("sms:")
        val intent = Intent(Intent.ACTION_SENDTO, url)
        intent.putExtra("sms_body", "도와줘\n소중한 당신의 자녀 도와줘가 함께 합니다.\n${link}");
        // Without an installed app that handles sms:, a toast says so.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            DialogUtils.toast(this, "문자 앱을 찾을 수 없습니다.")
        }
    }
}
