/*
 * Runs one emergency help request as a bound and started service: a start command either begins a
 * new request or, while a countdown screen is up, escalates the pending one. A new request creates
 * a local database record, reads the location, starts the back camera and a voice recorder, and
 * then either opens a countdown screen while capturing two voice clips and a back and front photo,
 * or, without overlay permission, goes straight to sending the request. Sending geocodes the
 * location, posts a compressed data part to the help API and gives up after three attempts that
 * find no location. In the countdown path a one-minute ticker uploads each captured file at most
 * once and stops the service when every asset has been attempted or time runs out. State is shared
 * through instance flags and default SharedPreferences keys, and a preference listener ends the
 * request when "help.isHelpMe" turns false.
 */
package kr.fenlevel.helpme.service

import android.Manifest
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.location.Location
import android.os.Binder
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.LayoutInflater
import android.view.WindowManager

import androidx.camera.core.CameraSelector
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.io.File
import java.util.Date
import java.util.UUID

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

import kr.fenlevel.helpme.CountDownActivity_
import kr.fenlevel.helpme.DialogActivity
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.api.help.HelpApi
import kr.fenlevel.helpme.api.home.HomeApi
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.db.HelpMeItem
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.CameraXCapture
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.libs.RecorderVoice
import kr.fenlevel.helpme.model.AppUser
import kr.fenlevel.helpme.service.gps.FusedLocation
import kr.fenlevel.helpme.service.utils.GeocodeUtil
import kr.fenlevel.helpme.service.utils.ServiceUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.FileUtils
import kr.fenlevel.helpme.utils.PermissionUtils
import kr.fenlevel.helpme.utils.PhoneUtils
import kr.fenlevel.helpme.utils.SharedUtils

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HelpService : LifecycleService() {

    /**
     * Gives a client bound from the same process direct access to this service instance through
     * getService.
     */
    inner class HelpBinder : Binder() {
        fun getService(): HelpService = this@HelpService
    }

    private val binder = HelpBinder()
    /**
     * The super call lets LifecycleService update its lifecycle for the bind; the one HelpBinder
     * is returned to every client.
     */
    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        return binder
    }

    private lateinit var inflateService: LayoutInflater
    private lateinit var windowManager: WindowManager

    /**
     * Default shared preferences, set in onCreate and nulled in onDestroy, so every use goes
     * through a null-tolerant call or SharedUtils.
     */
    var prefs: SharedPreferences? = null
    private var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    var database: AppDatabase? = null

    /**
     * Main-looper handler that runs every delayed step here: the two-minute and three-second
     * stops, the ten-second location retry and the photo sequence. baseStartHelpMe and onDestroy
     * clear it with removeCallbacksAndMessages(null).
     */
    val updateHandler = Handler(Looper.getMainLooper())

    override fun onCreate() {
        super.onCreate()
        LogApp.d("HelpService", "HelpService onCreate")

        inflateService = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // Ends the request from outside: any writer that sets "help.isHelpMe" to false triggers
        // finishHelp here.
        prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            if (key?: "" == "help.isHelpMe" && !sharedPreferences.getBoolean(key, false)) {
                finishHelp()
            }
        }
        prefs?.registerOnSharedPreferenceChangeListener(prefsListener)

        // The database is used only from GlobalScope coroutines in createHelpMeData and
        // finishHelp.
        database = AppDatabase.getInstance(this)

        // MainService is started first and then bound with BIND_AUTO_CREATE; onDestroy unbinds the
        // same mainConnection. The Intent built here serves only the bind.
        Intent(this, MainService::class.java).also {
            ServiceUtils.startMainService(applicationContext, false)
            bindService(it, mainConnection, BIND_AUTO_CREATE)
        }
    }
    
    /**
     * Every start command re-arms the two-minute stop, then picks between escalating a running
     * countdown and starting a new request.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        LogApp.d("HelpService", "HelpService start")

        updateHandler.removeCallbacks(runnableStopHelp)
        // Stops the service 120,000 ms (1000 * 60 * 2) after the latest start command; removing
        // first keeps a single pending stop.
        updateHandler.postDelayed(runnableStopHelp, (1000 * 60L) * 2L)

        // isCountDown is true only after startCountDownActivity, so a second start during the
        // countdown closes it and sends the request at once.
        if(isCountDown) {
            lifecycleScope.launch {
                // Emitted in lifecycleScope; a collector elsewhere presumably closes the countdown
                // screen, and with no collector the event is dropped.
                stopCountDownEvents.emit(Unit)
            }
            startHelpMe()
        }else {
            baseStartHelpMe(intent)
        }
        // If the process is killed, the system does not recreate this service to redeliver the
        // command.
        return START_NOT_STICKY
    }

    private var isBound = false
    private var mainServcie: MainService? = null
    /**
     * Fills mainServcie once the bind completes; isBound drops to false only if the MainService
     * process connection is lost.
     */
    private val mainConnection = object: ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service.  Because we have bound to a explicit
            // service that we know is running in our own process, we can
            // cast its IBinder to a concrete class and directly access it.
            val mainBinder = service as MainService.MainBinder
            mainServcie = mainBinder.getService()
            isBound = true
        }

        override fun onServiceDisconnected(className: ComponentName) {
            isBound = false
        }
    }

    /**
     * Created in baseStartHelpMe; while it is null updateHelpLocation neither logs nor sends
     * anything.
     */
    private var appUser : AppUser? = null

    //Location
    private var currentHelpLocation: Location? = null

    // Timer
    private var countDownMediaTimer: CountDownTimer? = null

    private var helpAssetType = "1"  //1:음성+사진, 2:비디오

    // Voice Recorder
    private var recorderVoice: RecorderVoice? = null
    /**
     * Saved flags mean a file exists for the asset; Upload flags mean an upload was attempted.
     * Upload flags are set before sending, so each asset is tried at most once per request.
     */
    private var isSavedVoice = false
    private var isUploadVoice = false
    /**
     * First voice clip, from the recorder's default-length recording started in startMediaSave.
     */
    private var audioFile: File? = null
    private var isSaved2Voice = false
    private var isUpload2Voice = false
    /**
     * Second voice clip, from the 30-second recording started when the first one completes.
     */
    private var audioFile2: File? = null

    //Photo Recorder
    private var cameraXCapture: CameraXCapture? = null
    /**
     * Photo flags and files follow the same saved/attempted pattern as the voice ones; the back
     * photo is taken before the front one.
     */
    private var isSavedPictureFront = false
    private var isUploadPictureFront = false
    private var helpCameraFrontFile: File? = null
    private var isSavedPictureBack = false
    private var isUploadPictureBack = false
    private var helpCameraBackFile: File? = null

    // Help
    private var isSavedVideo = false
    private var isUploadVideo = false

    /**
     * Local record of the current request; its serverUid gates uploadHelpMedia and finishHelp
     * stamps its finish time.
     */
    var sqliteHelpData: HelpMeItem? = null

    /**
     * In-memory copy of the "help.isHelpMe" preference, reread at the start of each new request.
     */
    private var isHelpMe = false
    /**
     * True from startCountDownActivity until startHelpMe, closeCountDown or onDestroy clears it;
     * onStartCommand branches on it.
     */
    private var isCountDown = false
    /**
     * Sent in the countdown intent, the data text and the SMS label.
     */
    private var helpType = "Default"

    /**
     * Clears the flag without sending anything, so the next start command begins a new request
     * instead of escalating.
     */
    fun closeCountDown() {
        isCountDown = false
    }

    /**
     * Prepares a new request and decides whether it waits on a countdown screen or is sent
     * immediately.
     */
    fun baseStartHelpMe(intent: Intent?) {
        if (null != intent) {
            // An intent without the extra sets helpType to an empty string, while a null intent
            // keeps the previous value ("Default" at first).
            helpType = intent.getStringExtra("helpType") ?: ""
        }

        // Refuses a second request while the preference says one is active; the two-minute stop
        // armed in onStartCommand still ends this service.
        isHelpMe = prefs?.getBoolean("help.isHelpMe", false) ?: false
        if (isHelpMe) {
            DialogUtils.toast(this, "이미 구조요청 중 입니다.")
            return
        }

        val isHomeMe = prefs?.getBoolean("home.isHomeMe", false) ?: false
        // An active safe-return session is reported complete to the server and its flag is cleared
        // locally before the response arrives.
        if (isHomeMe) {
            requestCompleteHome()
            SharedUtils.put(prefs, "home.isHomeMe", false)
        }

        // A fresh AppUser is read for each request, so login state is checked as of now.
        appUser = AppUser(this)

        // 도움요청 데이터.
        sqliteHelpData = createHelpMeData(helpType)

        // 도움요청 위치재기
        FusedLocation(this).requestLocation { location: Location? ->
            currentHelpLocation = location
        }

        // Besides pending location retries, this also cancels the two-minute stop that
        // onStartCommand just posted. From here on the service ends only through the media timer,
        // finishHelp-driven flows or the stops below. The two-minute stop stays armed when this
        // method returns early at the "already requesting" check, and is re-armed without overlay.
        updateHandler.removeCallbacksAndMessages(null)

        // Camera
        cameraXCapture?.stopCamera()
        // Replaces any earlier capture session so this request's photos come from a freshly
        // started back camera.
        cameraXCapture = null
        cameraXCapture = CameraXCapture(this)
        cameraXCapture?.startCamera(CameraSelector.DEFAULT_BACK_CAMERA)

        // Video/Voice/Photo Save Check
        isSavedVoice = false
        // All ten capture and upload flags are reset, so uploadHelpMedia and the ticker judge only
        // this request's files.
        isUploadVoice = false
        isSaved2Voice = false
        isUpload2Voice = false
        isSavedPictureFront = false
        isUploadPictureFront = false
        isSavedPictureBack =  false
        isUploadPictureBack =  false
        isSavedVideo = false
        isUploadVideo = false

        // 업데이트 날짜 삭제
        SharedUtils.remove(prefs, "help")
        // Clearing the chat times and the "help" entry starts chat state from scratch for the new
        // request.
        SharedUtils.remove(prefs, "help.chat.time")
        SharedUtils.remove(prefs, "help.chat.read.time")

        val permissionUtils = PermissionUtils(this)

        // Forced to "1" (voice and photo) for every request.
        helpAssetType = "1"

        // The condition reduces to helpAssetType being "1", which was set just above, so the
        // recorder setup runs for each request.
        if ((helpAssetType == "1" || helpAssetType == "2") && helpAssetType == "1") {
            // From Android 13 (TIRAMISU) only RECORD_AUDIO is checked; older versions also need
            // WRITE_EXTERNAL_STORAGE.
            val permissionList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf<String>(Manifest.permission.RECORD_AUDIO)
            }else {
                arrayOf<String>(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
            // Without permission no new recorder is created, isSavedVoice stays false, and the
            // countdown ticker cannot see all four uploads, so it runs its full minute.
            if(permissionUtils.checkSelfPermission(permissionList)) {
                // Any recorder left from an earlier request is stopped before a new one takes its
                // place.
                recorderVoice?.stopRecording()
                recorderVoice = null
                recorderVoice = RecorderVoice(this).also {
                    it.setOnCompleteListener(object : RecorderVoice.OnCompleteListener {
                        // Two-stage chain: the first completion saves clip one and starts clip
                        // two, the second saves clip two, and any later completion changes
                        // nothing.
                        override fun onComplete() {

                            if (!isSavedVoice) {
                                isSavedVoice = true
                                LogApp.d("HelpService", "Save Voice : OK")

                                audioFile = recorderVoice?.getSavedRecordFile()

                                audioFile?.let { file ->
                                    GlobalScope.launch {
                                        // Saves the clip in GlobalScope, on the default dispatcher
                                        // and not tied to this service's lifecycleScope.
                                        SaveAudioShortFunction(this@HelpService, file)()
                                    }
                                }

                                // 1000 * 30 gives a 30,000 ms second clip; its completion reaches
                                // the branch below.
                                recorderVoice?.recordAudio(1000 * 30)
                            } else if (!isSaved2Voice) {
                                isSaved2Voice = true
                                LogApp.d("HelpService", "Save Voice 2 : OK")

                                audioFile2 = recorderVoice?.getSavedRecordFile()

                                audioFile2?.let { file ->
                                    GlobalScope.launch {
                                        SaveAudioLongFunction(this@HelpService, file)()
                                    }
                                }
                            }
                        }
                    })
                }
            }else {
                DialogUtils.toast(this, "오디오 접근 권한이 없어 녹음에 실패하였습니다.")
            }
        }
        val listItemType = TypeToken.getParameterized(MutableList::class.java, FamilyItem::class.java).type
        // The guardian list, stored as JSON under "parents", decides whether help can be requested
        // at all.
        val parents: MutableList<FamilyItem> = SharedUtils.getList(prefs, "parents", listItemType)

        // With no guardians, DialogActivity opens with action code 200 and the service stops; the
        // camera and recorder already started are released in onDestroy.
        if (parents.size == 0) {
            val intent = Intent(this, DialogActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("action.code", 200)
            startActivity(intent)

            stopSelf()
            return
        }

        // With overlay permission the countdown screen can be shown over other apps; otherwise the
        // request is sent immediately.
        if (permissionUtils.canOverlayPermission()) {
            if(!isHelpMe) {
                // isHelpMe is known to be false here because the method returned earlier when it
                // was true.
                startCountDownActivity()
                startCheckSavedMedia()
            }
        }else {
            // The camera is released and the recorder is never started on this path, so no photos
            // or voice clips are captured.
            cameraXCapture?.stopCamera()
            cameraXCapture = null
            startHelpMe()
            // Re-arms the two-minute stop that removeCallbacksAndMessages cleared above, since no
            // ticker ends this path.
            updateHandler.postDelayed(runnableStopHelp, (1000 * 60L) * 2L)
        }

        // Start time in epoch milliseconds, kept in preferences for readers outside this method.
        SharedUtils.put(prefs, "help.start", System.currentTimeMillis())
    }

    /**
     * Reports a safe-return session as finished and toasts the server's outcome; network failures
     * are dropped silently.
     */
    fun requestCompleteHome() {
        val homeApi = ServerApi.getInstance(this).create(HomeApi::class.java)

        homeApi.complete().enqueue(
            object : Callback<ApiResult<Any>> {
                override fun onResponse(
                    call: Call<ApiResult<Any>>,
                    response: Response<ApiResult<Any>>
                ) {
                    // Logs out on 401 and ignores responses arriving right after a logout
                    val context: Context = this@HelpService
                    var responseResult: ApiResult<Any>? = null
                    // A 401 logs the user out and broadcasts LOGIN_STATUS false, but only if the
                    // user was still logged in, so repeated 401s broadcast once.
                    if (response.code() == 401) {
                        if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                                .getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                    } else {
                        val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        // A response within two seconds of logout is ignored: logout at 10,000 ms
                        // and response at 11,500 ms gives 1.5 s, under 2, so no result.
                        val isRecentLogout = !defaultPrefs.getBoolean("user.isLogin", false) &&
                                (System.currentTimeMillis() - defaultPrefs.getLong("user.logout.time", 0L)) / 1000f < 2f
                        if (!isRecentLogout) {
                            if (response.isSuccessful) {
                                LogApp.d("ServiceApi", "body : ${response.body()}")
                                responseResult = response.body()
                            } else {
                                // Error bodies share the ApiResult shape, so they are parsed with
                                // the same Date adapter; a null or malformed body leaves the
                                // result null.
                                val errorStr = response.errorBody()?.string()
                                LogApp.d("ServiceApi", "error : $errorStr")
                                val gson = GsonBuilder()
                                    .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                                val type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                                try {
                                    responseResult = gson.fromJson<ApiResult<Any>>(errorStr, type)
                                } catch (e: JsonSyntaxException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    val result = responseResult
                    result?.let {
                        // Success clears home.isHomeMe again; otherwise an error message is
                        // preferred over a general message, and a null text shows no toast.
                        if (result.success == true) {
                            SharedUtils.put(prefs, "home.isHomeMe", false)
                            DialogUtils.toast(this@HelpService, "안심귀가를 완료 하였습니다.")
                        } else if (ServerApi.hasError(result)) {
                            ServerApi.getErrorMessage(result)?.let {
                                DialogUtils.toast(this@HelpService, it)
                            }
                        } else {
                            ServerApi.getMessage(result)?.let {
                                DialogUtils.toast(this@HelpService, it)
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {

                }
            }
        )
    }

    /**
     * Opens the countdown screen, starts capture at once so media is recorded during the
     * countdown, and then marks the countdown as running.
     */
    private fun startCountDownActivity() {
        val intent = Intent(this, CountDownActivity_::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("helpType", helpType)
        startActivity(intent)
        startMediaSave()
        isCountDown = true
    }

    /**
     * Starts the first voice clip and the two-photo sequence; saved files are uploaded later by
     * the ticker.
     */
    fun startMediaSave() {
        // Voice
        if (helpAssetType == "1") {
            // Recording with the default length produces clip one; the recorder's completion
            // listener chains clip two.
            recorderVoice?.recordAudio()
        }

        // Picture
        if ((helpAssetType == "1" || helpAssetType == "2") && helpAssetType == "1") {
            // The zero delay runs the photo after the current main-thread work; the front shot is
            // posted only from the back shot's callback, so the two never overlap.
            updateHandler.postDelayed({
                cameraXCapture?.takePhoto(CameraSelector.DEFAULT_BACK_CAMERA) { file: File? ->
                    file?.let {
                        // A null file leaves isSavedPictureBack false, which keeps the ticker from
                        // reaching its all-uploaded state.
                        helpCameraBackFile = it
                        isSavedPictureBack = true

                        LogApp.d("HelpService", "Save PictureBack : OK = ${helpCameraBackFile?.length()}")

                        helpCameraBackFile?.let {
                            GlobalScope.launch {
                                SavePhotoBackFunction(this@HelpService, it)()
                            }
                        }
                    }

                    // Runs even when the back photo failed, so a front photo is still attempted.
                    cameraXCapture?.startCamera(CameraSelector.DEFAULT_FRONT_CAMERA)
                    updateHandler.postDelayed({
                        cameraXCapture?.takePhoto(CameraSelector.DEFAULT_FRONT_CAMERA) { file: File? ->
                            file?.let {
                                helpCameraFrontFile = it
                                isSavedPictureFront = true

                                LogApp.d("HelpService", "Save PictureFront : OK = ${helpCameraFrontFile?.length()}")

                                helpCameraFrontFile?.let {
                                    GlobalScope.launch {
                                        SavePhotoFrontFunction(this@HelpService, it)()
                                    }
                                }
                            }
                        }
                    }, 0)
                }
            }, 0)
        }
    }

    /**
     * Marks the request active in memory and in preferences, resets chat times and the completion
     * flag, then sends the location.
     */
    fun startHelpMe() {
        LogApp.d("HelpService", "startHelpMe")

        isHelpMe = true
        isCountDown = false
        // Writing true here does not trigger finishHelp, because the listener only reacts to a
        // false value.
        SharedUtils.put(prefs, "help.isHelpMe", isHelpMe)
        SharedUtils.remove(prefs, "help.chat.time")
        SharedUtils.remove(prefs, "help.chat.read.time")
        SharedUtils.put(prefs, "help.request.complete", false)

        updateHelpLocation()
    }

    /**
     * Sends the request only for a logged-in user with an active request; a null appUser matches
     * neither check.
     */
    private fun updateHelpLocation() {
        if (appUser?.isLogin == false) {
            LogApp.d("HelpService", "로그인 상태가 아니므로 갱신 건너뜀")
        }

        if (appUser?.isLogin == true && isHelpMe) {
            LogApp.d("HelpService", "도와줘 요청 : updateHelpLocation")
            updateHelp()
        }
    }

    /**
     * Counts attempts that found no location; nothing in this class sets it back to zero, so the
     * limit spans the whole service instance.
     */
    private var retryCount = 0
    /**
     * Posted ten seconds after a missing location to try again.
     */
    val runnableHelp = Runnable {
        LogApp.d("HelpService", "runnableHelp")
        updateHelp()
    }

    /**
     * Sends the current location, reusing the reading requested in baseStartHelpMe when it has
     * arrived and asking FusedLocation again otherwise.
     */
    fun updateHelp() {
        // Dropping a queued retry first keeps a direct call and a delayed retry from both sending.
        updateHandler.removeCallbacks(runnableHelp)

        // Trace: three null readings raise retryCount to 1, 2 and 3 at 0, 10 and 20 seconds, so
        // the call posted for 30 seconds returns here.
        if (retryCount >= 3) return

        if (currentHelpLocation != null) {
            LogApp.d("HelpService", "도와줘 요청 : updateHelp");
            LogApp.d("HelpService", "도와줘 요청 : 현재위치찾기 성공");
            updateRequestHelp(currentHelpLocation)
        } else {
            FusedLocation(this).requestLocation { location: Location? ->
                LogApp.d("HelpService", "도와줘 요청 : updateHelp");
                LogApp.d("HelpService", "도와줘 요청 : 현재위치찾기 성공");

                updateRequestHelp(location)
            }
        }
        LogApp.d("HelpService", "도와줘 요청 : 현재위치 요청");
    }

    /**
     * A null location schedules a retry; a real one is stored, geocoded and sent to the help API.
     */
    fun updateRequestHelp(location: Location?) {
        if (location == null) {
            updateHandler.removeCallbacks(runnableHelp)
            updateHandler.postDelayed(runnableHelp, (1000 * 10L))
            retryCount++;

            LogApp.d("HelpService", "findLocation is null !!!")
            return
        }

        LogApp.d("HelpService", "도와줘 요청 : updateRequestHelp");
        // Coordinates and the address are published in preferences so other screens can show where
        // help was requested.
        SharedUtils.put(prefs, "help.gps.latitude", location.latitude)
        SharedUtils.put(prefs, "help.gps.longitude", location.longitude)

        // The rest runs in the geocode callback; a null result stores an empty address and still
        // sends the request.
        GeocodeUtil.getAddress(
            this,
            location.latitude,
            location.longitude
        ) { geocodeItem ->
            SharedUtils.put(prefs, "help.gps.address", geocodeItem?.address ?: "")

            // Builds the request text from the help kind, location and geocode result.
            val data = GeocodeUtil.getDataText(
                this, "Help", helpType, location, geocodeItem
            )

            // The text is compressed and sent as a "data" part named data.zip with the
            // application/zip media type.
            val dataBytes = data.toByteArray()
            val compressData = FileUtils.compress(dataBytes)
            val dataBody = compressData.toRequestBody("application/zip".toMediaTypeOrNull())
            val multipartBody = MultipartBody.Part.createFormData("data", "data.zip", dataBody)

            // The uncompressed text is also saved in the background, separate from the network
            // request.
            GlobalScope.launch {
                SaveRequestDataFunction(this@HelpService, data)()
            }

            val helpApi = ServerApi.getInstance(this@HelpService).create(HelpApi::class.java)
            // UpdateRequestHelpCallback receives this service and the location used, to act on the
            // server's reply.
            helpApi.help(multipartBody).enqueue(UpdateRequestHelpCallback(this, location))
        }
    }

    /**
     * Builds the local record with a random UUID, the given kind, a "Request" status, the current
     * date and all boolean fields false.
     */
    fun createHelpMeData(kind: String): HelpMeItem {
        val helpMeItem = HelpMeItem(
            null,
            UUID.randomUUID().toString(),
            null,
            kind,
            "",
            null,
            null,
            null,
            null,
            "Request",
            Date(),
            null,
            false,
            false,
            false,
            false,
            false,
            false
        )

        // The insert runs in the background, so the returned item has a null uid until the
        // insert's row id is assigned; insert errors are only printed.
        GlobalScope.launch {
            try {
                helpMeItem.uid = database?.helpMeDao()?.insert(helpMeItem)
            }catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        LogApp.d(ContentValues.TAG, "createHelpMeData helpMeItem : ${Gson().toJson(helpMeItem)}")

        return helpMeItem
    }

    /**
     * Texts every guardian with a phone number, naming the user, the help label and the
     * coordinates.
     */
    fun updateRequestHelpSms(location: Location?) {
        // Any helpType outside the five listed, including "Default" and the empty string, gets the
        // manual label.
        val helpTypeName =
            if (helpType == "Voice") "음성"
            else if (helpType == "Button") "버튼"
            else if (helpType == "Shake") "흔들기"
            else if (helpType == "Stay") "비활동"
            else if (helpType == "Home") "안심귀가"
            else "수동"

        val listItemType = TypeToken.getParameterized(MutableList::class.java, FamilyItem::class.java).type
        val parents: MutableList<FamilyItem> = SharedUtils.getList(prefs, "parents", listItemType)

        if (parents.size > 0) {
            for(item in parents) {
                item.phone?.let {
                    // %f prints six decimals, so latitude 37.5665 appears as 37.566500; a null
                    // location prints null for both numbers.
                    val text = String.format("%s 님이 구조요청[%s] 하였습니다. %f,%f",
                        appUser?.name,
                        helpTypeName,
                        location?.latitude,
                        location?.longitude
                    )
                    PhoneUtils.sendSms(it, text)
                }
            }

            // The toast appears whenever the guardian list is non-empty, even if no entry has a
            // phone number.
            DialogUtils.toast(this, "네트워크가 원활하지 않아 보호자에게 SMS 구조요청을 보냈습니다.")
        }
        LogApp.d("HelpService", "SMS 도와줘 요청 성공")
    }

    /**
     * Called on each ticker tick; sends each saved but not yet attempted asset in its own request.
     */
    fun uploadHelpMedia() {
        // Upload saved voice and photo files
        val helpIdStr = sqliteHelpData?.serverUid
        val helpId = sqliteHelpData?.uid
        LogApp.d("HelpService", "uploadHelpMedia : help uid = ${helpId}, help serverUid = ${helpIdStr}");
        // Nothing is sent until serverUid is set on the local record, which is not assigned
        // anywhere in this class.
        helpIdStr?.let {
            if (helpAssetType == "1") {
                if (isSavedVoice && !isUploadVoice) {
                    // The flag is set before the file is checked, so an empty or missing file is
                    // marked attempted and never sent.
                    isUploadVoice = true
                    val audioMultipartBodyPart = audioFile?.let { audioFile ->
                        if (audioFile.length() > 0) {
                            val audioRequestBody =
                                audioFile.asRequestBody("audio/mpeg".toMediaTypeOrNull())
                            MultipartBody.Part.createFormData(
                                "audio",
                                "audio.mp3",
                                audioRequestBody
                            )
                        } else null
                    }
                    if (audioMultipartBodyPart != null) {
                        updateRequestHelpMedia(audio1 = audioMultipartBodyPart, uid = helpIdStr)
                        LogApp.d("HelpService", "isUploadVoice : ${isUploadVoice}")
                        println("@@@ AUDIO1 UPLOADED")
                    }
                }
                if (isSaved2Voice && !isUpload2Voice) {
                    isUpload2Voice = true
                    val audio2MultipartBodyPart = audioFile2?.let { audioFile2 ->
                        if (audioFile2.length() > 0) {
                            val audio2RequestBody =
                                audioFile2.asRequestBody("audio/mpeg".toMediaTypeOrNull())
                            MultipartBody.Part.createFormData(
                                "audio2",
                                "audio.mp3",
                                audio2RequestBody
                            )
                        } else null
                    }
                    if (audio2MultipartBodyPart != null) {
                        updateRequestHelpMedia(audio2 = audio2MultipartBodyPart, uid = helpIdStr)
                        LogApp.d("HelpService", "isUpload2Voice : ${isUpload2Voice}")
                        println("@@@ AUDIO2 UPLOADED")
                    }
                }
                if (isSavedPictureBack && !isUploadPictureBack) {
                    // The back photo goes up as the "photo" part and the front photo below as the
                    // "front" part.
                    isUploadPictureBack = true
                    val photoMultipartBodyBackPart =
                        if (helpCameraBackFile != null && helpCameraBackFile!!.length() > 0) {
                            val photoBackRequestBody = helpCameraBackFile!!.asRequestBody(
                                "image/jpeg".toMediaTypeOrNull()
                            )
                            MultipartBody.Part.createFormData(
                                "photo",
                                "photo.jpg",
                                photoBackRequestBody
                            )
                        } else null
                    if (photoMultipartBodyBackPart != null) {
                        updateRequestHelpMedia(photo = photoMultipartBodyBackPart, uid = helpIdStr)
                        LogApp.d("HelpService", "isUploadPictureBack : ${isUploadPictureBack}")
                        println("@@@ PHOTO BACK UPLOADED")
                    }
                }
                if (isSavedPictureFront && !isUploadPictureFront) {
                    isUploadPictureFront = true
                    val photoMultipartBodyFrontPart =
                        if (helpCameraFrontFile != null && helpCameraFrontFile!!.length() > 0) {
                            val photoFrontRequestBody = helpCameraFrontFile!!.asRequestBody(
                                "image/jpeg".toMediaTypeOrNull()
                            )
                            MultipartBody.Part.createFormData(
                                "front",
                                "front.jpg",
                                photoFrontRequestBody
                            )
                        } else null
                    if (photoMultipartBodyFrontPart != null) {
                        updateRequestHelpMedia(front = photoMultipartBodyFrontPart, uid = helpIdStr)
                        LogApp.d("HelpService", "isUploadPictureFront : ${isUploadPictureFront}")
                        println("@@@ PHOTO FRONT UPLOADED")
                    }
                }
            }
        }
    }

    /**
     * Sends one or more media parts for the server request uid and, on success, passes the same
     * parts to saveHelpMedia.
     */
    fun updateRequestHelpMedia(
        uid: String,
        photo: MultipartBody.Part? = null,
        front: MultipartBody.Part? = null,
        audio1: MultipartBody.Part? = null,
        audio2: MultipartBody.Part? = null,
        video: MultipartBody.Part? = null
    ) {
        LogApp.d("HelpService", "도와줘 업로드 요청")

        // Only one audio part is sent per request
        val audio = audio1 ?: audio2
        val helpApi = ServerApi.getInstance(this).create(HelpApi::class.java)
        // uploadHelpMedia passes one asset per call, so for the second clip audio1 is null and
        // audio carries the part named "audio2".
        helpApi.helpMedia(uid, audio, photo, front, video).enqueue(
            object : Callback<ApiResult<HelpData>> {
                // A failed request is only logged; the matching Upload flag stays true, so
                // uploadHelpMedia does not send that asset again.
                override fun onFailure(call: Call<ApiResult<HelpData>>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : ${t.message}")
                    LogApp.d("HelpService", "도와줘 업로드 실패")
                }

                override fun onResponse(
                    call: Call<ApiResult<HelpData>>,
                    response: Response<ApiResult<HelpData>>
                ) {
                    // Logs out on 401 and ignores responses arriving right after a logout
                    val context: Context = this@HelpService
                    var responseResult: ApiResult<HelpData>? = null
                    // Same 401 and recent-logout handling as requestCompleteHome, with the error
                    // body parsed as ApiResult of HelpData.
                    if (response.code() == 401) {
                        if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                                .getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                    } else {
                        val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        val isRecentLogout = !defaultPrefs.getBoolean("user.isLogin", false) &&
                                (System.currentTimeMillis() - defaultPrefs.getLong("user.logout.time", 0L)) / 1000f < 2f
                        if (!isRecentLogout) {
                            if (response.isSuccessful) {
                                LogApp.d("ServiceApi", "body : ${response.body()}")
                                responseResult = response.body()
                            } else {
                                val errorStr = response.errorBody()?.string()
                                LogApp.d("ServiceApi", "error : $errorStr")
                                val gson = GsonBuilder()
                                    .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                                val type = TypeToken.getParameterized(ApiResult::class.java, HelpData::class.java).type
                                try {
                                    responseResult = gson.fromJson<ApiResult<HelpData>>(errorStr, type)
                                } catch (e: JsonSyntaxException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    val result = responseResult
                    result?.let {
                        // Only a response with success true hands the sent parts to saveHelpMedia.
                        if (result.success == true) {
                            GlobalScope.launch {
                                saveHelpMedia(audio1, audio2, photo, front)
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Drives the countdown path: ticks once a second for up to a minute, uploading what has been
     * captured and stopping the service when done.
     */
    fun startCheckSavedMedia() {
        countDownMediaTimer?.cancel()
        countDownMediaTimer = null

        // 60,000 ms with a 1,000 ms interval gives about sixty ticks before onFinish.
        countDownMediaTimer = object : CountDownTimer(60 * 1000, 1000) {

            override fun onTick(millisUntilFinished: Long) {

                LogApp.d("HelpService", "${millisUntilFinished}" +
                        " sec / ${helpAssetType} = isUploadPictureBack : ${isUploadPictureBack}, isUploadPictureFront : ${isUploadPictureFront}, isUploadVoice : ${isUploadVoice}, isUpload2Voice : ${isUpload2Voice}"
                )

                // Voice1 Recoring Stop
                if (helpAssetType == "1") {
                    // Once both clips are saved the recorder is released; the Saved flags keep any
                    // later completion from mattering.
                    if (isSavedVoice && isSaved2Voice) {
                        recorderVoice?.stopRecording()
                        recorderVoice = null
                    }
                }

                when(helpAssetType) {
                    "1" -> {
                        // With all four Upload flags true, e.g. on tick 40, the ticker is
                        // cancelled so onFinish never runs, and the service stops three seconds
                        // later.
                        if (isUpload2Voice && isUploadVoice && isUploadPictureBack && isUploadPictureFront) {
                            countDownMediaTimer?.cancel()
                            updateHandler.postDelayed(runnableStopHelp, 3000)
                        }
                    }
                    "2" -> {
                        if (isUploadVideo)
                            countDownMediaTimer?.cancel()
                    }
                }

                // Runs on every tick, including the one that cancels, so assets saved late in the
                // minute still go out.
                uploadHelpMedia()
            }

            // Reached when some asset was never saved or attempted within the minute; releases the
            // recorder and camera and stops at once.
            override fun onFinish() {
                if (helpAssetType == "1") {
                    recorderVoice?.stopRecording()
                    recorderVoice = null
                }
                cameraXCapture?.stopCamera()
                cameraXCapture = null
                updateHandler.post(runnableStopHelp)
            }
        }.also {
            it.start()
        }
    }

    /**
     * Shared stop action, posted by onStartCommand, baseStartHelpMe, the ticker and onFinish;
     * removing it by reference cancels a pending stop.
     */
    val runnableStopHelp = Runnable {
        LogApp.d("HelpService", "runnableStopHelp")
        stopSelf()
    }
    /**
     * No replay and no buffer, so an emission with no active collector is dropped instead of
     * waiting.
     */
    val stopCountDownEvents = MutableSharedFlow<Unit>()

    /**
     * Stops recording and the ticker; the recorder reference itself is cleared in onDestroy.
     */
    fun stopCheckSavedMedia() {
        if (helpAssetType == "1") {
            recorderVoice?.stopRecording()
        }

        countDownMediaTimer?.cancel()
        countDownMediaTimer = null
    }

    /**
     * Releases capture, pending callbacks and the MainService binding; help.isHelpMe is left as it
     * is.
     */
    override fun onDestroy() {
        prefs?.unregisterOnSharedPreferenceChangeListener(prefsListener)

        stopCheckSavedMedia()
        cameraXCapture?.stopCamera()

        updateHandler.removeCallbacks(runnableHelp)
        // Removes every pending action, including stops and photo steps, so none runs against a
        // destroyed service.
        updateHandler.removeCallbacksAndMessages(null)

        LogApp.d("HelpService", "HelpService stop")

        try {
            // unbindService throws IllegalArgumentException when the connection is not registered,
            // which is caught and logged.
            unbindService(mainConnection)
        }catch (e: IllegalArgumentException) {
            LogApp.d("HelpService", "Error Unbinding Service.")
        }

        isCountDown = false

        // object
        appUser = null
        mainServcie = null
        prefs = null
        prefsListener = null

        countDownMediaTimer = null
        recorderVoice = null
        helpCameraBackFile = null
        helpCameraFrontFile = null

        super.onDestroy()
    }

    /**
     * Closes the request: stamps and saves the local record in the background and clears the
     * active flag and chat times right away.
     */
    fun finishHelp() {
        GlobalScope.launch {
            sqliteHelpData?.let {
                // An earlier finish time is kept, so repeated calls do not move it.
                if (it.finishedAt == null) {
                    it.finishedAt = Date()
                }
                try {
                    database?.helpMeDao()?.update(it)
                }catch (ex: Exception) {
                    ex.printStackTrace()
                }

                val jsonStr = Gson().toJson(it)
                LogApp.d("HelpService", "onDestroy helpMeItem : $jsonStr")
            }
        }

        // These writes happen at once, without waiting for the database update launched above.
        isHelpMe = false
        SharedUtils.put(prefs, "help.isHelpMe", isHelpMe)
        SharedUtils.remove(prefs, "help.chat.time")
        SharedUtils.remove(prefs, "help.chat.read.time")
    }
}
