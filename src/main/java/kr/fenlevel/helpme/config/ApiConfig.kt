package kr.fenlevel.helpme.config

import android.content.Context
import androidx.preference.PreferenceManager
import kr.fenlevel.helpme.BuildConfig

/**
 * The server's addresses. BASE_URL is the one VersionActivity's test switches store under
 * "ApiConfig.BASE_URL" (BuildConfig.BASE_URL when none is chosen); every page, file and chat address
 * is taken from it, so a test server serves all of them.
 */
object ApiConfig {
    /** The local test server's address; runs and tests point it at this machine with -Dhelpme.testServer. */
    fun TEST_SERVER_URL(): String = System.getProperty("helpme.testServer", "http://10.0.2.2:8000/")

    fun BASE_URL(context: Context): String =
        PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            .getString("ApiConfig.BASE_URL", null) ?: BuildConfig.BASE_URL

    fun WEB_URL(context: Context): String = BASE_URL(context) + "web/"

    /** Format arguments: size ("400x400"), file uid. */
    fun IMAGE_URL(context: Context): String = BASE_URL(context) + "files/image/%s/%s"

    /** Format arguments: rate ("w800"), file uid. */
    fun IMAGE_RATE_URL(context: Context): String = BASE_URL(context) + "files/rate/%s/%s"

    /** Format argument: file uid. */
    fun FILE_URL(context: Context): String = BASE_URL(context) + "files/%s"

    /** Format argument: file uid. */
    fun STREAM_URL(context: Context): String = BASE_URL(context) + "files/stream/%s"

    fun SHARE_URL(context: Context, uid: String): String = WEB_URL(context) + "share/" + uid

    /** The chat socket (socket.io) runs on the API host. */
    fun CHAT_HOST(context: Context): String = BASE_URL(context).trimEnd('/')

    fun CCTV_URL(context: Context): String = WEB_URL(context) + "cctv"

    fun SETTING_WIFI_URL(context: Context): String = WEB_URL(context) + "setting/wifi"

    fun APP_MANUAL_GUIDE_URL(context: Context): String = WEB_URL(context) + "app/manual"

    fun APP_INVITE_URL(context: Context): String = WEB_URL(context) + "app/invite"

    fun APP_SIGNOUT(context: Context): String = WEB_URL(context) + "app/signout"
}
