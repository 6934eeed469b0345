/*
 * Runs a help request as a started service whose progress lives in a state flow of type and step.
 * onStartCommand stores any help type, then sends "start" to the remote task, "stop" to stopTask,
 * and anything else to handleAction, which decides by the current step. The local and remote jobs
 * are kept as Deferred handles: the remote job awaits the local one between two remote calls, and
 * stopTask waits for both before telling the HelpManager to stop. Turning off the "help.isHelpMe"
 * preference also stops the request, and starting a new one first completes an active home request
 * on the server.
 */
package kr.fenlevel.helpme.service

import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.provider.Settings
import android.util.Log

import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.util.Date

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import kr.fenlevel.helpme.CountDownActivity
import kr.fenlevel.helpme.GlobalApplication
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api.home.HomeApi
import kr.fenlevel.helpme.core.help.HelpManager
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.PermissionUtils
import kr.fenlevel.helpme.utils.SharedUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HelpService2 : LifecycleService(), SharedPreferences.OnSharedPreferenceChangeListener {
    private lateinit var prefs: SharedPreferences
    private lateinit var helpManager: HelpManager

    /**
     * Every step change goes through update, so the collector started in onCreate logs each new
     * state.
     */
    private val state = MutableStateFlow(HelpState())

    private val currentState
        get() = state.value

    /**
     * startLocalTask cancels both handles before relaunching, while startRemoteTask cancels only
     * the previous remote job.
     */
    private var localTask: Deferred<*>? = null
    private var remoteTask: Deferred<*>? = null

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, ">>> Service Created")
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        prefs.registerOnSharedPreferenceChangeListener(this)
        // The cast requires the application class to be GlobalApplication.
        helpManager = (application as GlobalApplication).container.helpManager

        lifecycleScope.launch {
            state.collect {
                Log.d(TAG, ">>> $it")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, ">>> Service Destroyed")
        prefs.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        // The help type is stored before dispatch, so startLocalTask reads the type from this
        // intent.
        intent?.getStringExtra("helpType")?.let {
            state.update { state -> state.copy(type = it) }
        }

        when (intent?.getStringExtra("action")) {
            "start" -> startRemoteTask()
            "stop" -> stopTask()
            else -> handleAction()
        }

        // The service is not recreated after the system kills it.
        return START_NOT_STICKY
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Only a change that leaves the flag false stops the request; turning it on and all other
        // keys are ignored.
        when (key) {
            "help.isHelpMe" -> if (!prefs.getBoolean(key, false)) stopTask()
            else -> return
        }
    }
    private fun startCountdown() {
        // Without overlay permission the countdown screen is skipped and the remote task starts at
        // once, so the step goes straight to RUNNING.
        if (Settings.canDrawOverlays(this)) {
            Intent(this, CountDownActivity::class.java).run {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(this)
            }
            state.update { it.copy(step = HelpStep.COUNT_DOWN) }
        } else {
            startRemoteTask()
        }
    }

    private fun stopCountdown() {
        // setPackage limits the stop broadcast to receivers in this app.
        val intent = Intent("kr.fenlevel.helpme.STOP").apply {
            setPackage(packageName)
        }
        sendBroadcast(intent)
    }

    private fun handleAction() {
        // A second plain intent during COUNT_DOWN cuts the countdown short and starts the remote
        // task, one during RUNNING is ignored, and in any other step it begins a new request.
        when (currentState.step) {
            HelpStep.COUNT_DOWN -> {
                stopCountdown()
                startRemoteTask()
            }

            HelpStep.RUNNING -> {
                // already running, nothing to do
            }

            else -> {
                cancelHome()
                startLocalTask()
                startCountdown()
            }
        }
    }

    private fun startLocalTask() {
        Log.d(TAG, ">>> local")
        helpManager.clearItem()
        // Without coarse location permission no local job starts and localTask keeps the handle it
        // already held.
        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            remoteTask?.cancel()
            localTask?.cancel()
            localTask = lifecycleScope.async {
                helpManager.startLocalTask(state.value.type, this@HelpService2)
            }
        }
    }

    private fun startRemoteTask() {
        Log.d(TAG, ">>> remote")
        remoteTask?.cancel()
        // The job runs in lifecycleScope, so destroying the service cancels it.
        remoteTask = lifecycleScope.async {
            state.update { it.copy(step = HelpStep.RUNNING) }

            // Captured here so the await below waits for the local job that existed when this
            // remote job began.
            val local = localTask

            SharedUtils.remove(prefs, "help.chat.time")
            SharedUtils.remove(prefs, "help.chat.read.time")
            SharedUtils.put(prefs, "help.request.complete", false)

            // Each step checks isActive, so a job cancelled by a later start does no more work and
            // never stops the service on the newer job's behalf.
            if (isActive) helpManager.startRemoteTask()
            if (isActive) local?.await()
            if (isActive) helpManager.startRemoteTask()
            if (isActive) stopSelf()
        }
    }

    private fun stopTask() {
        lifecycleScope.launch {
            // STOPPED is set first; join waits for both jobs to finish rather than cancelling
            // them.
            state.update { it.copy(step = HelpStep.STOPPED) }

            val local = localTask
            val remote = remoteTask
            local?.join()
            remote?.join()

            helpManager.stopTask()
            // A start intent arriving during the joins sets RUNNING, and in that case the service
            // stays alive.
            if (state.value.step == HelpStep.STOPPED) {
                stopSelf()
            }
        }
    }

    private fun cancelHome() {
        if (prefs.getBoolean("home.isHomeMe", false)) {
            requestCompleteHome()
        }
    }

    fun requestCompleteHome() {
        val call = ServerApi.getInstance(this).create(HomeApi::class.java).complete()
        call.enqueue(object : Callback<ApiResult<Any>> {
            override fun onResponse(
                call: Call<ApiResult<Any>>,
                response: Response<ApiResult<Any>>
            ) {
                val context = this@HelpService2
                // On 401 a logged-in user is logged out and LOGIN_STATUS is broadcast with false;
                // the null body means the home flag is kept.
                val body = if (response.code() == 401) {
                    context?.let {
                        val prefs = PreferenceManager.getDefaultSharedPreferences(it.applicationContext)
                        if (prefs.getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            it.sendBroadcast(intent)
                        }
                    }
                    null
                } else run {
                    context?.let {
                        val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        // If the user is logged out, a response arriving within two seconds of
                        // logout is dropped: 1500 ms gives 1.5 < 2 and null, while 2500 ms carries
                        // on.
                        if (!prefs.getBoolean("user.isLogin", false)) {
                            val time = prefs.getLong("user.logout.time", 0L)
                            val term = System.currentTimeMillis() - time
                            // ignore responses arriving right after a logout
                            if (term / 1000f < 2f) return@run null
                        }
                    }
                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body().toString()}")
                        response.body()
                    } else {
                        // The error body is parsed as an ApiResult with the date adapter so its
                        // success flag can still be read; malformed JSON gives null.
                        val err = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $err")
                        val gson = GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()

                        val type = TypeToken.getParameterized(
                            ApiResult::class.java,
                            Any::class.java
                        ).type

                        try {
                            gson.fromJson<ApiResult<*>>(err, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }

                // Only an explicit success of true clears the field-level home flag and shows the
                // toast.
                if (body != null && body.success == true) {
                    SharedUtils.put(prefs,"home.isHomeMe", false)

                    DialogUtils.toast(this@HelpService2, "안심귀가를 완료 하였습니다.")
                }
            }

            // Network failures are ignored, so "home.isHomeMe" stays true and the completion is
            // tried again on the next new request.
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
            }
        })
    }

    companion object {
        private const val TAG = "HelpService2"
    }
}
