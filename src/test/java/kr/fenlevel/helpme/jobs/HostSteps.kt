package kr.fenlevel.helpme.jobs

import android.app.Activity
import android.app.KeyguardManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Handler
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.StartHost
import kr.fenlevel.helpme.service.MainService
import kr.fenlevel.helpme.testing.Accounts
import kr.fenlevel.helpme.testing.Backend
import kr.fenlevel.helpme.testing.waitUntil
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The job tests' host steps (sign-in, the home, the next screen or service), the phone's position and the stand-in's API. */
object HostSteps {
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

    /** Each test is a new process on a phone (StartHost.up). */
    fun freshProcess() = StartHost.up()

    /**
     * Signs [user] in through the login screen on a phone that went through the permission walk-through, in a new
     * process of the app. The phone is locked: an SOS screen shows over the lock screen and asks to dismiss it.
     */
    fun signIn(user: Accounts.User) {
        StartHost.up()
        StartHost.allowAll()
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        Accounts.signIn(user)
    }

    /** Signs [user] in and opens the home screen with the intent SplashActivity.startApp gives a signed-in user. */
    fun home(user: Accounts.User): MainActivity {
        signIn(user)
        // The quick menu is laid out once the home's first data has arrived.
        return open<MainActivity>(Intent(app, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            .also { main -> HomeSteps.waitFor { main.mainUtils.quickMenuButtons.isNotEmpty() } }
    }

    /** The next screen that [from] started, checked to be [expected]. */
    fun next(from: Activity, expected: Class<out Activity>): Intent = first({ shadowOf(from).nextStartedActivity }) { it.component?.className == expected.name }

    /** The next screen that [from] started with [action]. */
    fun next(from: Activity, action: String): Intent = first({ shadowOf(from).nextStartedActivity }) { it.action == action }

    /** The next service that the app started, checked to be [expected]. */
    fun nextService(expected: Class<out Service>): Intent = first({ shadowOf(app).nextStartedService }) { it.component?.className == expected.name }

    /** Runs the next [service] that the app started, from the intent it sent, as the system does. */
    fun <S : Service> runService(service: Class<S>): ServiceController<S> = Robolectric.buildService(service, nextService(service)).create().startCommand(0, 1)

    /** The phone starts: the app's StartupReceiver starts its main service, which the system then runs. */
    fun boot(): ServiceController<MainService> {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        return runService(MainService::class.java)
    }

    private fun first(next: () -> Intent?, wanted: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        waitUntil { next()?.takeIf(wanted)?.also { found = it } != null }
        return found!!
    }

    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> open(intent: Intent): A =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()

    /** Runs [f] off the main thread and waits for it: Room refuses the main thread. */
    fun <T> io(f: () -> T): T = runBlocking(Dispatchers.IO) { f() }

    /** Runs the main looper with its clock for [millis]. */
    fun idle(millis: Long = 300) = repeat((millis / 50).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

    fun login(user: Accounts.User): String = call(null, "POST", "login", "phone" to user.phone, "password" to user.password)
        .getJSONObject("data").getString("access_token")

    /** The stand-in's API as another phone uses it. */
    fun call(token: String?, method: String, path: String, vararg fields: Pair<String, String>): JSONObject =
        JSONObject(Backend.request(token, method, "api/v1/$path", Backend.form(*fields).takeIf { method == "POST" }))

    fun list(token: String, path: String): JSONArray = call(token, "GET", path).getJSONArray("data")
}
