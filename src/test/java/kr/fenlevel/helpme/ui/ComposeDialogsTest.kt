package kr.fenlevel.helpme.ui

import androidx.compose.ui.semantics.SemanticsActions
import java.util.Date
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.ArticleData
import kr.fenlevel.helpme.api._model.ShareLocationData
import kr.fenlevel.helpme.ui.dialog.AvatarPicker
import kr.fenlevel.helpme.ui.dialog.CustomAlertDialog
import kr.fenlevel.helpme.ui.dialog.CustomAlertType
import kr.fenlevel.helpme.ui.dialog.ShareLocationDialog
import kr.fenlevel.helpme.ui.dialog.ShareLocationInfoDialog
import kr.fenlevel.helpme.ui.page.support.NoticeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComposeDialogsTest {

    @Test
    fun shareLocationDialogHandsOnTheChosenMinutes() {
        val picked = mutableListOf<Int>()
        var closed = false
        val host = ComposeHost { ShareLocationDialog(onSelect = { picked += it }, onClose = { closed = true }) }

        host.click("위치 공유하기")
        host.click("3시간")
        host.click("위치 공유하기")
        assertEquals(listOf(15, 180), picked)

        host.click("Close")
        assertTrue(closed)
    }

    @Test
    fun customAlertOffersCancelOnlyWhenConfirming() {
        val calls = mutableListOf<String>()
        val confirm = ComposeHost {
            CustomAlertDialog(message = "중지할까요?", type = CustomAlertType.CONFIRM,
                onConfirm = { calls += "confirm" }, onCancel = { calls += "cancel" })
        }
        confirm.click("취소")
        confirm.click("확인")
        assertEquals(listOf("cancel", "confirm"), calls)

        val alert = ComposeHost { CustomAlertDialog(message = "알림") }
        assertTrue(alert.shows("확인"))
        assertFalse(alert.shows("취소"))
    }

    @Test
    fun shareLocationInfoStopsARunningShareAndOnlyClosesAnEndedOne() {
        val calls = mutableListOf<String>()
        val running = ComposeHost {
            ShareLocationInfoDialog(data = ShareLocationData(time = 10),
                onStopShare = { calls += "stop" }, onCancel = { calls += "cancel" })
        }
        running.click("위치공유")
        assertEquals(listOf("stop"), calls)

        val ended = ComposeHost {
            ShareLocationInfoDialog(data = ShareLocationData(time = null),
                onStopShare = { calls += "stop" }, onCancel = { calls += "cancel" })
        }
        assertTrue(ended.shows("실시간 위치공유가 종료되었습니다."))
        ended.click("확인")
        assertEquals(listOf("stop", "cancel"), calls)
    }

    @Test
    fun avatarPickerHandsOnTheDrawableOfTheTappedAvatar() {
        val picked = mutableListOf<Int>()
        var cancelled = false
        val host = ComposeHost { AvatarPicker(onPick = { picked += it }, onCancel = { cancelled = true }) }

        host.unlabelledClickables()[2].config[SemanticsActions.OnClick].action!!()
        host.idle()
        assertEquals(listOf(R.drawable.avatar_2), picked)
        host.click("취소")
        assertTrue(cancelled)
    }

    @Test
    fun noticeOpensAndClosesItsContent() {
        val notice = ArticleData("1", 0, true, "점검 안내", "12월 20일 새벽 점검", 0, Date(), null)
        val host = ComposeHost { NoticeView(notices = listOf(notice)) }

        assertFalse(host.shows("12월 20일 새벽 점검"))
        host.click("점검 안내")
        assertTrue(host.shows("12월 20일 새벽 점검"))
        host.click("점검 안내")
        assertFalse(host.shows("12월 20일 새벽 점검"))
    }
}
