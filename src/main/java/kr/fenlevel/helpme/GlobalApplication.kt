/*
 * This is the application entry point. It publishes itself through the companion, builds the
 * shared AppContainer and logs startup. It then initializes the Kakao and Daro SDKs and starts
 * container.bleManager initialization on the main dispatcher without waiting for it.
 */
package kr.fenlevel.helpme

import android.app.Activity
import android.app.Application
import com.kakao.sdk.common.KakaoSdk
import droom.daro.Daro
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.core.di.AppContainer
import kr.fenlevel.helpme.service.utils.LogDb

class GlobalApplication : Application() {
    companion object {
        var globalApplicationContext: GlobalApplication? = null
        var currentActivity: Activity? = null

        var currentLoginStatus: Boolean = false
    }

    lateinit var container: AppContainer

    override fun onCreate() {
        super.onCreate()

        globalApplicationContext = this
        // The container is created before the coroutine below, which reads container.bleManager.
        container = AppContainer(this)

        LogDb.add(applicationContext, "GlobalApplication", "GlobalApplication 가 시작됨")

        // Kakao SDK 초기화
        KakaoSdk.init(this, "KAKAO_APP_KEY_PLACEHOLDER")

        // Daro 초기화
        Daro.init(this)

        CoroutineScope(Dispatchers.Main).launch {
            launch {
                container.bleManager.initialize()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onLowMemory() {
        super.onLowMemory()
        LogDb.add(applicationContext, "GlobalApplication", "onLowMemory")
    }

    /**
     * Returns the companion's currentActivity, which nothing in this class assigns.
     */
    fun getCurrentActivity(): Activity? {
        return currentActivity
    }
}
