package kr.fenlevel.helpme.api

import android.app.Application
import androidx.preference.PreferenceManager
import kr.fenlevel.helpme.BuildConfig
import kr.fenlevel.helpme.api._model.ZoneData
import kr.fenlevel.helpme.config.ApiConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class ServerApiTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    private fun json(text: String) = text.toResponseBody("application/json".toMediaType())
    private fun ok(): Response<ApiResult<ZoneData>?> =
        Response.success(ApiResult<ZoneData>(true, "ok", null, null))

    @Test
    fun `a 401 signs the user out once and broadcasts LOGIN_STATUS`() {
        prefs.edit().putBoolean("user.isLogin", true).putString("auth.access_token", "token").commit()

        assertNull(ServerApi.resultResponse<ZoneData>(app, Response.error(401, json("{}"))))
        assertFalse(prefs.getBoolean("user.isLogin", false))
        assertNull(prefs.getString("auth.access_token", null))
        val sent = shadowOf(app).broadcastIntents.filter { it.action == "LOGIN_STATUS" }
        assertEquals(1, sent.size)
        assertFalse(sent[0].getBooleanExtra("isLogin", true))

        // Signed out already: another 401 broadcasts nothing more.
        ServerApi.resultResponse<ZoneData>(app, Response.error(401, json("{}")))
        assertEquals(1, shadowOf(app).broadcastIntents.count { it.action == "LOGIN_STATUS" })
    }

    @Test
    fun `replies within two seconds of a sign-out are dropped, later ones are read`() {
        prefs.edit().putBoolean("user.isLogin", false).putLong("user.logout.time", System.currentTimeMillis()).commit()
        assertNull(ServerApi.resultResponse(app, ok()))

        prefs.edit().putLong("user.logout.time", System.currentTimeMillis() - 3000).commit()
        assertEquals("ok", ServerApi.resultResponse(app, ok())?.message)
    }

    @Test
    fun `an error body is read into ApiResult, one that is not JSON gives null`() {
        prefs.edit().putBoolean("user.isLogin", true).commit()
        val body = """{"success":false,"message":"입력값을 확인해 주세요.","data":null,"errors":{"phone":["휴대폰 번호를 입력해 주세요."]}}"""

        val result = ServerApi.resultResponse<ZoneData>(app, Response.error(422, json(body)))
        assertNotNull(result)
        assertEquals(false, result!!.success)
        assertTrue(ServerApi.hasError(result))
        assertEquals("휴대폰 번호를 입력해 주세요.", ServerApi.getErrorMessage(result))

        assertNull(ServerApi.resultResponse<ZoneData>(app, Response.error(500, json("<html>Server Error</html>"))))
    }

    @Test
    fun `the test-server switch points the app's API at the address the setting gives`() {
        prefs.edit().putString("ApiConfig.BASE_URL", ApiConfig.TEST_SERVER_URL()).commit()
        assertEquals(ApiConfig.TEST_SERVER_URL() + "api/v1/", ServerApi.getInstance(app).retrofit.baseUrl().toString())

        prefs.edit().remove("ApiConfig.BASE_URL").commit()
        assertEquals(BuildConfig.BASE_URL + "api/v1/", ServerApi.getInstance(app).retrofit.baseUrl().toString())
    }
}
