package kr.fenlevel.helpme.jobs

import android.app.Activity
import android.app.KeyguardManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.service.MainService
import kr.fenlevel.helpme.service.SyncService
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.Backend
import kr.fenlevel.helpme.testing.waitUntil
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSettings

/** Helpers of the J11 and J12 job tests. */
object JobsD {
    /**
     * The phone's position. Robolectric has no Google Play services, so the fused location provider that the app asks
     * (LocationServices) answers with [fix], as the device's positioning would, and location updates deliver it on the
     * main looper.
     */
    @Implements(LocationServices::class)
    class ShadowFusedLocation {
        companion object {
            var fix = Location("fused").apply { latitude = 37.5663; longitude = 126.9779; accuracy = 10f; time = System.currentTimeMillis() }

            @JvmStatic @Implementation
            fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
                Proxy.newProxyInstance(FusedLocationProviderClient::class.java.classLoader, arrayOf(FusedLocationProviderClient::class.java)) { _, m, args ->
                    (args?.firstOrNull { it is LocationCallback } as LocationCallback?)?.takeIf { m.name == "requestLocationUpdates" }?.let { cb ->
                        Handler(Looper.getMainLooper()).post { cb.onLocationResult(LocationResult.create(listOf(fix))) }
                    }
                    if (m.name == "getCurrentLocation" || m.name == "getLastLocation") Tasks.forResult(fix) else Tasks.forResult(null)
                } as FusedLocationProviderClient
        }
    }

    val app get() = RuntimeEnvironment.getApplication()

    /**
     * Each test is a new process on a phone: the API clients and the database that an earlier test's Application opened
     * (static in the app) are dropped, so this test's sign-in and records are the ones the app uses.
     */
    fun freshProcess() {
        ServerApi::class.java.declaredFields.filter { it.type == ServerApi::class.java }.forEach { it.isAccessible = true; it.set(null, null) }
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Signs [user] in through the login screen on a phone that went through the permission walk-through (every permission
     * the manifest asks for, drawing over other apps allowed). Robolectric hands a bound connection neither component nor
     * binder, so the app's local services are created and their own binders handed on, as the system does.
     */
    fun signIn(user: Accounts.User) {
        System.setProperty("java.vm.name", "Dalvik") // Retrofit then calls back on the main thread, as on a phone
        for (c in listOf<Class<out Service>>(SyncService::class.java, MainService::class.java)) {
            val i = Intent(app, c)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i, ComponentName(app, c),
                Robolectric.buildService(c, i).create().get().onBind(i))
        }
        val asked = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        shadowOf(app).grantPermissions(*asked)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        ShadowSettings.setCanDrawOverlays(true)
        // The phone is locked: an SOS screen shows over the lock screen and asks to dismiss it.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        Accounts.signIn(user)
    }

    /** Signs [user] in and opens the home screen, as the launcher does for a signed-in user. */
    fun home(user: Accounts.User): MainActivity {
        signIn(user)
        // The quick menu is laid out once the home's first data has arrived.
        return open<MainActivity>(Intent(app, MainActivity::class.java))
            .also { main -> JobsB.waitFor { main.mainUtils.quickMenuButtons.isNotEmpty() } }
    }

    /** The next screen that [from] started, checked to be [expected]. */
    fun next(from: Activity, expected: Class<out Activity>): Intent {
        var next: Intent? = null
        waitUntil { shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == expected.name }?.also { next = it } != null }
        return next!!
    }

    /** The next service that the app started, checked to be [expected]. */
    fun nextService(expected: Class<out Service>): Intent {
        var next: Intent? = null
        waitUntil { shadowOf(app).nextStartedService?.takeIf { it.component?.className == expected.name }?.also { next = it } != null }
        return next!!
    }

    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> open(intent: Intent): A =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()

    /** Runs the main looper with its clock for [millis]. */
    fun idle(millis: Long = 300) = repeat((millis / 50).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }


    fun login(user: Accounts.User): String = call(null, "POST", "login", "phone" to user.phone, "password" to user.password)
        .getJSONObject("data").getString("access_token")

    /** The stand-in's API as another phone uses it. */
    fun call(token: String?, method: String, path: String, vararg fields: Pair<String, String>): JSONObject {
        val c = URL(Backend.url + "api/v1/" + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Accept", "application/json")
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (method == "POST") {
            c.doOutput = true
            c.outputStream.use { o -> o.write(fields.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray()) }
        }
        return JSONObject((if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText())
    }

    fun list(token: String, path: String): JSONArray = call(token, "GET", path).getJSONArray("data")
}
