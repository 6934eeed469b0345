package kr.fenlevel.helpme.jobs

import androidx.preference.PreferenceManager
import kr.fenlevel.helpme.testing.Backend
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment

/** Calls to the backend stand-in as the signed-in user of the app (its stored token), or as [token]. */
object SignedInCalls {
    fun token(): String = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        .getString("auth.access_token", null)!!

    fun get(path: String, token: String = token()): String = Backend.request(token, "GET", path)

    fun json(path: String, body: String, token: String = token()): JSONObject = JSONObject(Backend.request(token, "POST", path, body, "application/json"))
}
