package kr.fenlevel.helpme.jobs

import android.content.ComponentName
import android.content.Intent
import androidx.preference.PreferenceManager
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.service.SyncService
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.Backend
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Calls to the backend stand-in as the signed-in user of the app (its stored token), or as [token]. */
object JcApi {
    /**
     * A new account signed in through the login screen. The screen binds SyncService; Robolectric hands a bound
     * client the service's real binder only when told which one.
     */
    fun signedIn(name: String): Accounts.User {
        val app = RuntimeEnvironment.getApplication()
        // Retrofit then calls back on the main thread, as on a phone.
        System.setProperty("java.vm.name", "Dalvik")
        // ServerApi keeps its clients, with the context whose settings give the token, for the whole JVM, while
        // Robolectric makes a new application for each test: let it build them again for this one.
        ServerApi::class.java.declaredFields.filter { it.type == ServerApi::class.java }
            .forEach { it.isAccessible = true; it.set(null, null) }
        val sync = Robolectric.buildService(SyncService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, SyncService::class.java),
            ComponentName(app, SyncService::class.java), sync.onBind(Intent()))
        return Accounts.create(name).also { Accounts.signIn(it) }
    }

    /** The last intent that started [service], of those started since the last call. */
    fun started(service: Class<*>): Intent = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
        .toList().last { it.component?.className == service.name }

    fun token(): String = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        .getString("auth.access_token", null)!!

    fun get(path: String, token: String = token()): String = call("GET", path, token, null)

    fun post(path: String, vararg fields: Pair<String, Any?>, token: String = token()): JSONObject =
        JSONObject(call("POST", path, token, fields.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode("$v", "UTF-8") }))

    fun json(path: String, body: String, token: String = token()): JSONObject = JSONObject(call("POST", path, token, body, "application/json"))

    private fun call(method: String, path: String, token: String, body: String?, type: String? = null): String {
        val c = URL(Backend.url + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Accept", "application/json")
        c.setRequestProperty("Authorization", "Bearer $token")
        if (body != null) {
            c.doOutput = true
            type?.let { c.setRequestProperty("Content-Type", it) }
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return ((if (c.responseCode < 400) c.inputStream else c.errorStream)?.bufferedReader()?.readText() ?: "")
    }
}
