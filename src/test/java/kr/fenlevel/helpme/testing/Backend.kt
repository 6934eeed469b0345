package kr.fenlevel.helpme.testing

import android.content.Context
import android.os.Looper
import androidx.preference.PreferenceManager
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.net.URLEncoder
import org.robolectric.Shadows.shadowOf

/**
 * The backend stand-in (stubs/server) for tests: started once per test JVM on a free loopback port, and the app
 * pointed at it through its own settings (the test-server address, and the outside APIs' addresses).
 */
object Backend {
    private val log = File("target/backend.log")

    val url: String
        get() = System.getProperty("helpme.testServer")?.takeIf { System.getProperty("helpme.backend") != null } ?: start()

    @Synchronized
    private fun start(): String {
        System.getProperty("helpme.backend")?.let { return System.getProperty("helpme.testServer") }
        val port = ServerSocket(0).use { it.localPort }
        val process = ProcessBuilder("node", "stubs/server/server.js")
            .apply { environment()["PORT"] = "$port" }
            .redirectErrorStream(true).redirectOutput(log).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val base = "http://localhost:$port/"
        for (i in 0 until 300) {
            try {
                (URL(base + "api/v1/banners").openConnection() as HttpURLConnection).run { connectTimeout = 200; responseCode }
                break
            } catch (e: IOException) {
                check(process.isAlive) { "backend stand-in stopped: " + log.readText() }
                Thread.sleep(100)
            }
        }
        System.setProperty("helpme.testServer", base)
        System.setProperty("helpme.naverMap", base + "naver/")
        System.setProperty("helpme.cctv", base + "cctv-open/")
        System.setProperty("helpme.buyMask", base + "buymask/")
        System.setProperty("helpme.googleApi", base.removeSuffix("/"))
        System.setProperty("helpme.backend", "started")
        return base
    }

    /** Points the app's server switch at the stand-in, as VersionActivity's local test-server switch does. */
    fun use(context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ApiConfig.BASE_URL", url).commit()
    }

    /** A request to the stand-in at [path] below its address, as another phone or a browser sends it, with [token]; its answer. */
    fun request(token: String?, method: String, path: String, body: String? = null, type: String? = null): String {
        val c = URL(url + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Accept", "application/json")
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            c.doOutput = true
            type?.let { c.setRequestProperty("Content-Type", it) }
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream)?.bufferedReader()?.readText() ?: ""
    }

    /** [fields] as a form's body. */
    fun form(vararg fields: Pair<String, String>) = fields.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }

    /** The last SMS code the stand-in sent to [phone] (it writes each to its log, as a gateway would send it). */
    fun smsCode(phone: String): String =
        Regex("\\[(\\d+)]").findAll(log.readLines().last { it.contains("SMS to $phone") }).last().groupValues[1]
}

/** Runs the main looper until [done] holds (the app's network callbacks arrive on it), failing after [seconds]. */
fun waitUntil(seconds: Int = 10, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
