package kr.fenlevel.helpme.core.location

import android.app.Application
import android.location.Location

import androidx.preference.PreferenceManager

import com.sun.net.httpserver.HttpServer

import java.net.InetSocketAddress
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.db.LocationItem

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocationTrackerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private var success = true
    private val uploads = mutableListOf<String>()
    private var duringUpload: () -> Unit = {}
    private val savedServer: String? = System.getProperty("helpme.testServer")

    // A test server that answers the location upload with the flag the test chooses.
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/api/v1/update/locations") { ex ->
            uploads.add(ex.requestBody.readBytes().toString(Charsets.UTF_8))
            duringUpload()
            val out = """{"success":$success,"message":"","data":null,"errors":null}""".toByteArray()
            ex.sendResponseHeaders(200, out.size.toLong())
            ex.responseBody.use { it.write(out) }
        }
    }

    // ServerApi keeps its test-server client for the whole run; it is rebuilt for this server and
    // again afterwards.
    private fun useTestServer(url: String?) {
        if (url == null) System.clearProperty("helpme.testServer") else System.setProperty("helpme.testServer", url)
        ServerApi::class.java.getDeclaredField("instanceTestLocal").apply { isAccessible = true }.set(null, null)
    }

    @Before
    fun setUp() = runBlocking {
        server.start()
        useTestServer("http://127.0.0.1:${server.address.port}/")
        // The database is one instance for the whole run.
        withContext(Dispatchers.IO) { AppDatabase.getInstance(app)!!.locationDao().deleteAll() }
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean("user.isLogin", true)
            .putString("ApiConfig.BASE_URL", ApiConfig.TEST_SERVER_URL())
            .commit()
        Unit
    }

    @After
    fun tearDown() {
        server.stop(0)
        useTestServer(savedServer)
    }

    private fun fix(latitude: Double, elapsedSeconds: Long) = Location("fused").apply {
        this.latitude = latitude
        longitude = 127.0
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = elapsedSeconds * 1_000_000_000L
    }

    private suspend fun rows() = withContext(Dispatchers.IO) { AppDatabase.getInstance(app)!!.locationDao().getList(0) }

    @Test
    fun aBatchIsStoredAndMarkedSyncedOnceTheServerTakesIt() = runBlocking {
        val tracker = LocationTracker(app)
        val last = fix(37.2, 2)
        tracker.processLocationBatch(listOf(last, fix(37.1, 1)), last)

        assertEquals(listOf(37.1, 37.2), rows().map { it.latitude }.sorted())
        assertTrue(rows().all { it.sync })
        assertEquals(1, uploads.size)
        assertTrue(uploads[0].contains("37.1") && uploads[0].contains("37.2"))
    }

    @Test
    fun rowsTheServerRefusesStayUnsyncedAndGoWithTheNextBatch() = runBlocking {
        val tracker = LocationTracker(app)
        success = false
        val first = fix(37.1, 1)
        tracker.processLocationBatch(listOf(first), first)
        assertTrue(rows().none { it.sync })

        success = true
        val second = fix(37.2, 2)
        tracker.processLocationBatch(listOf(second), second)
        assertTrue(uploads[1].contains("37.1") && uploads[1].contains("37.2"))
        assertTrue(rows().all { it.sync })
    }

    @Test
    fun aFixStoredWhileAnUploadRunsStaysUnsyncedForTheNextBatch() = runBlocking {
        val tracker = LocationTracker(app)
        duringUpload = {
            AppDatabase.getInstance(app)!!.locationDao()
                .insert(LocationItem(null, "new", "fused", "still", 0, Date(), 37.2, 127.0, 0.0, 0f, 0f, 0f, false, 0f, false))
        }
        val first = fix(37.1, 1)
        tracker.processLocationBatch(listOf(first), first)
        assertEquals(listOf(37.2), rows().filter { !it.sync }.map { it.latitude })
    }
}
