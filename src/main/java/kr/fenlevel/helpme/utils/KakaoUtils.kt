/*
 * Shares an install link through KakaoTalk as a feed template, or through the system share sheet
 * when KakaoTalk linking is unavailable. The three-argument overload passes a null title and an
 * image URL built from the web base URL, then hands off to the full overload.
 */
package kr.fenlevel.helpme.utils

import android.content.Context
import android.content.Intent
import com.kakao.sdk.link.LinkClient
import com.kakao.sdk.template.model.Button
import com.kakao.sdk.template.model.Content
import com.kakao.sdk.template.model.FeedTemplate
import com.kakao.sdk.template.model.Link
import java.util.Date
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.libs.LogApp

class KakaoUtils {

	companion object {
		fun sharedLink(context: Context, title: String, url: String) {
			// The current time in milliseconds is appended as a query string, so each share gets a
			// different image URL.
			sharedLink(context, null, title, url, ApiConfig.WEB_URL(context) + "assets/images/apps/image_family_invert.png?" + Date().time.toString())
		}

		fun sharedLink(context: Context, title: String?, message: String, url: String, imageUrl: String) {
			val contentTitle = title ?: "도와줘 설치안내"

			// The same url serves as both the web and the mobile link, for the content and for the
			// install button.
			val link = Link(url, url)
			val content = Content(contentTitle, imageUrl, link, message)


			val button = arrayOf(
				Button("도와줘 소개", Link("https://service.example/rending", "https://service.example/rending")),
				Button("도와줘 설치", Link(url, url))
			)

			val buttonList = listOf(*button)

			val defaultLink = FeedTemplate(content, buttons = buttonList)

			// 카카오링크 사용 가능 여부 확인
			if (LinkClient.instance.isKakaoLinkAvailable(context)) {

				// 카카오링크로 카카오톡 공유 가능
				LinkClient.instance.defaultTemplate(context, defaultLink) { linkResult, error ->
					if (error != null) {
						LogApp.d("WebAppInterface", "카카오링크 보내기 실패", error)
					} else if (linkResult != null) {
						LogApp.d("WebAppInterface", "카카오링크 보내기 성공 ${linkResult.intent}")
						context.startActivity(linkResult.intent)

						// 카카오링크 보내기에 성공했지만 아래 경고 메시지가 존재할 경우 일부 컨텐츠가 정상 동작하지 않을 수 있습니다.
						LogApp.d("WebAppInterface", "Warning Msg: ${linkResult.warningMsg}")
						LogApp.d("WebAppInterface", "Argument Msg: ${linkResult.argumentMsg}")
					}
				}
			} else {
				// 카카오톡 설치되어 있지 않음
				val intent = Intent()
				intent.action = Intent.ACTION_SEND
				intent.putExtra(Intent.EXTRA_SUBJECT, contentTitle)
				// This fallback shares only the title and url; message and imageUrl are not used.
				intent.putExtra(Intent.EXTRA_TEXT, url)
				intent.type = "text/plain"
				context.startActivity(Intent.createChooser(intent, "공유하기"))
			}
		}
	}
}
