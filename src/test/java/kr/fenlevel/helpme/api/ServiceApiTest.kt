package kr.fenlevel.helpme.api

import android.app.Application
import androidx.preference.PreferenceManager
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Calendar
import kr.fenlevel.helpme.api.zone.ZoneApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ServiceApiTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    @Test
    fun `requests carry the signed-in token and replies are read with the server's dates`() {
        var path = ""
        var auth: String? = null
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { ex ->
            path = ex.requestURI.path
            auth = ex.requestHeaders.getFirst("Authorization")
            val out = """{"success":true,"message":"","data":[{"uid":"z1","code":"Home","name":"우리집","latitude":37.5,"longitude":127.0,"radius":200,"created_at":"2024-05-01 09:30:00"}],"errors":null}""".toByteArray()
            ex.sendResponseHeaders(200, out.size.toLong())
            ex.responseBody.use { it.write(out) }
        }
        server.start()
        try {
            prefs.edit().putString("auth.access_token", "token-1").commit()
            val api = ServiceApi(app, "http://localhost:${server.address.port}/api/v1/").create(ZoneApi::class.java)

            val zones = api.zones().execute().body()!!.data!!
            assertEquals("/api/v1/zones", path)
            assertEquals("Bearer token-1", auth)
            assertEquals("우리집", zones[0].name)
            val created = Calendar.getInstance().apply { time = zones[0].created_at!! }
            assertEquals(9, created.get(Calendar.HOUR_OF_DAY))
            assertEquals(30, created.get(Calendar.MINUTE))
        } finally {
            server.stop(0)
        }
    }
}
