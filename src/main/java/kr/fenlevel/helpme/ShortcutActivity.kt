package kr.fenlevel.helpme

import android.app.Activity
import android.os.Bundle
import kr.fenlevel.helpme.utils.ShortcutUtils

/**
 * 바로가기 생성 결과를 setResult 로 돌려주고 바로 종료하는 Activity.
 */
class ShortcutActivity : BaseActivity() {
    public override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        // The result is set before finish() so the caller receives it.
        setResult(Activity.RESULT_OK, ShortcutUtils(this).preApi26CreateShortcut(SplashActivity::class.java, false))
        finish()
    }
}
