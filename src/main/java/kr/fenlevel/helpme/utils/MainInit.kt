package kr.fenlevel.helpme.utils

import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.util.Date
import kr.fenlevel.helpme.ChatActivity
import kr.fenlevel.helpme.ChatRoomActivity
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.api._model.ChatMessageData
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.api._model.NotificationData
import kr.fenlevel.helpme.databinding.ActivityMainBinding
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter

class MainInit(
    val activity: MainActivity,
    val binding: ActivityMainBinding,
    val prefs: SharedPreferences?
) {
    var isHomeOpen: Boolean = false
    var isHelpOpen: Boolean = false
    var listParentsYHeight: Int = 0
    var listParentsYScroll: Int = 0
    private var starX: Float = 0f
    private var starY: Float = 0f
    private var isShowQuickMenuText = false

    // 지도 영역이 정해져 있으면 통합 지도 CCTV 마커 재로드
    private val updateMapCctvData = Runnable {
        activity.shareMap?.let { sharedMap ->
            if (sharedMap.contentBounds != null) {
                activity.mainUtils.loadCctvData()
            }
        }
    }

    // 퀵메뉴 툴팁이 표시 중이면 다시 표시
    private val handlerShowQuickMenuText = Runnable {
        if (isShowQuickMenuText) showQuickMenuText()
    }
    // 퀵메뉴 툴팁 숨김
    private val handlerHideQuickMenuText: () -> Unit = { hideQuickMenuText() }

    /** 하단 내비게이션 바 높이만큼 기본 레이아웃에 하단 여백을 준다. */
    fun initAdsSettings() {
        val navigationBarHeight = getNavigationBarHeight(activity)
        binding.layoutBase.setPadding(0, 0, 0, navigationBarHeight)
    }

    // ─────────────────────────────────────────────────────────────────────────
    // 앱 인텐트 처리 (채팅 알림, 연락처 이동 등)
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * 앱 실행 인텐트를 처리한다.
     */
    fun initAppIntent(activityIntent: Intent) {
        // contact 인텐트
        val intentActivity = activityIntent.getStringExtra("activity")
        if (intentActivity == "contact") {
            activity.startContact()

            // 채팅 메시지 인텐트 (가족 채팅 / 타인 도움 채팅)
        } else if (intentActivity == "chat") {
            // On API 33 and above the typed overload is used; older versions fall back to the
            // deprecated untyped call, and both results are cast to NotificationData?.
            @Suppress("DEPRECATION")
            val intentData = (if (Build.VERSION.SDK_INT >= 33) {
                activityIntent.getSerializableExtra("message", NotificationData::class.java)
            } else {
                activityIntent.getSerializableExtra("message")
            }) as NotificationData?

            intentData?.let {
                // 메시지 파싱
                val elementType = TypeToken.get(ChatMessageData::class.java).type
                // The Date adapter is registered so that Date fields in the message JSON are
                // parsed through GsonDateFormatAdapter.
                val chatMessage = GsonBuilder()
                    .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                    .create()
                    .fromJson<ChatMessageData>(it.data, elementType)

                // 가족 채팅 인텐트 처리
                if (chatMessage.chat?.group?.lowercase() == "family") {
                    // This branch is only reached when the "activity" extra is "chat", so that
                    // value is passed on.
                    startChatRoomActivity(activityIntent.getStringExtra("activity"), it)

                    // 타인 도움 채팅 인텐트 처리
                } else if (chatMessage.chat?.group?.lowercase() == "help") {
                    // When prefs is null or the flag is missing, this evaluates to false and the
                    // child path is taken.
                    if (prefs?.getBoolean("help.isHelpMe", false) == true) {
                        // 본인 도움 채팅
                        val helpType = TypeToken.get(HelpData::class.java).type
                        val helpObject =
                            SharedUtils.getObject<HelpData>(prefs, "help", helpType)
                        if (helpObject != null) {
                            startHelpChatActivity(helpObject)
                        }
                    } else {
                        // 자녀 도움 채팅
                        val listType = TypeToken.getParameterized(
                            List::class.java,
                            FamilyItem::class.java
                        ).type
                        // The loop does not stop at the first match, so every child whose uid
                        // equals the sender's uid opens a chat.
                        for (child in SharedUtils.getList<FamilyItem>(prefs, "childs", listType)) {
                            if (child.child?.uid == chatMessage.simple_user?.uid) {
                                val helpType = TypeToken.get(HelpData::class.java).type
                                val helpObject = SharedUtils.getObject<HelpData>(
                                    prefs,
                                    "childs.%s.help".format(child.uid),
                                    helpType
                                )

                                if (helpObject != null) {
                                    startHelpChatActivity(helpObject)
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /** 가족 채팅방 액티비티를 실행한다 */
    private fun startChatRoomActivity(activityText: String?, message: NotificationData) {
        val intent = Intent(activity, ChatRoomActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // SINGLE_TOP lets an instance already on top receive the intent instead of stacking a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("activity", activityText)
        // The cast selects the Serializable overload of putExtra.
        intent.putExtra("message", message as Serializable)
        activity.startActivity(intent)
    }

    /** 타인 도움 채팅방 액티비티를 실행하고 읽음 시간을 저장한다 */
    private fun startHelpChatActivity(helpData: HelpData?) {
        val intent = Intent(activity, ChatActivity::class.java)
        intent.putExtra("help", helpData as Serializable?)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)

        // For example, a help uid of "42" gives the key "helps.42.chat.read.time".
        val log = "helps.%s.chat.read.time".format(helpData?.uid)
        SharedUtils.put(prefs, log, System.currentTimeMillis())
    }

}
