package kr.fenlevel.helpme.testing

import android.content.Intent
import android.view.inputmethod.EditorInfo
import androidx.preference.PreferenceManager
import kr.fenlevel.helpme.LoginActivity
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Accounts on the backend stand-in, and signing in through the app's own login screen. */
object Accounts {
    data class User(val phone: String, val password: String, val name: String)

    private var next = (System.nanoTime() % 10_000_000).toInt()

    /** A new account, made on the stand-in as the sign-up screens make it: SMS code, verify, register. */
    fun create(name: String = "보호자"): User {
        val phone = "010" + String.format("%08d", next++)
        val user = User(phone, "pass1234!", name)
        post("sms/code", "phone" to phone)
        post("sms/verify", "phone" to phone, "code" to Backend.smsCode(phone))
        post("register", "phone" to phone, "password" to user.password, "password_confirmation" to user.password,
            "name" to name, "agree_service" to "1", "agree_private" to "1", "agree_location" to "1")
        return user
    }

    /** Signs [user] in by typing into LoginActivity (phone login) and sending, as a user would. */
    fun signIn(user: User) {
        val app = RuntimeEnvironment.getApplication()
        Backend.use(app)
        val login = Robolectric.buildActivity(LoginActivity::class.java,
            Intent(app, LoginActivity::class.java).putExtra("type", "phone")).setup().get()
        login.binding.editUser.setText(user.phone)
        login.binding.editPassword.setText(user.password)
        login.binding.editPassword.onEditorAction(EditorInfo.IME_ACTION_DONE)
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        waitUntil { prefs.getBoolean("user.isLogin", false) }
    }

    private fun post(path: String, vararg fields: Pair<String, String>) {
        val answer = JSONObject(Backend.request(null, "POST", "api/v1/$path", Backend.form(*fields)))
        check(answer.getBoolean("success")) { "$path: $answer" }
    }
}
