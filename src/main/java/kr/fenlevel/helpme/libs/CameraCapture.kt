/*
 * Wraps Camera2 so a SurfaceView shows a live preview and either saves JPEG stills or records a
 * 10-second MPEG-4 clip with microphone audio into an app-specific external folder. The call order
 * it expects is: initRecord if video is wanted, cameraOpenPosition to start orientation sensing
 * and choose the lens, then initSurfaceView, whose surfaceChanged opens the camera on a dedicated
 * handler thread. The device callback starts the preview. The session callbacks then start the
 * repeating request and either report readiness through callbackCamera or start the recorder.
 * Stills travel from takePicture through the ImageReader listener to a coroutine that writes the
 * file and calls back, and close releases the shared session, device, reader, recorder, handlers
 * and thread.
 */
package kr.fenlevel.helpme.libs

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageReader
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import android.util.Range
import android.util.SparseIntArray
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.max
import kotlin.math.roundToInt

import kotlinx.coroutines.launch

/**
 * Device, session and capture callbacks run on mHandler's thread, while SurfaceHolder, ImageReader
 * and save callbacks run on the main looper, so the mutable fields below are touched from both
 * threads.
 */
class CameraCapture(val context: Context) {

    private var surfaceView: SurfaceView? = null
    private var surfaceViewHolder: SurfaceHolder? = null
    /**
     * Compared with CameraCharacteristics LENS_FACING values, both when choosing the camera id and
     * when naming front-camera photos; it stays 0 until cameraOpenPosition sets it.
     */
    private var cameraPosition: Int = 0
    private var cameraDevice: CameraDevice? = null
    private var cameraCharacteristics: CameraCharacteristics? = null
    /**
     * Degrees last sent as JPEG_ORIENTATION or recorder orientation hint; it is recomputed in
     * takePicture and again when recording starts.
     */
    private var deviceRotation = 0
    private var sensorOrientation = 0
    private var handlerThread: HandlerThread? = null
    /**
     * Handler on handlerThread that receives camera open, session creation and capture work;
     * startPreview does nothing while it is null.
     */
    private var mHandler: Handler? = null
    private var mainHandler: Handler? = null
    /**
     * Rebuilt by every startPreview; unlockFocus and the session callbacks reuse whatever builder
     * is current.
     */
    private var previewBuilder: CaptureRequest.Builder? = null
    private var cameraSession: CameraCaptureSession? = null
    private var imageReader: ImageReader? = null
    /**
     * Invoked each time a non-recording preview session finishes configuring, so it can fire again
     * after every surfaceChanged.
     */
    private var callbackCamera: ((CameraCapture) -> Unit)? = null
    private var callbackSaveImage: (() -> Unit)? = null
    /**
     * Set only by initRecord; it makes openCamera skip the ImageReader and startPreview build a
     * record session instead.
     */
    private var isRecordMode: Boolean = false
    /**
     * Guards the record session callback so a reconfigured session does not call recorder.start a
     * second time.
     */
    private var isRecording: Boolean = false
    private var recorder: MediaRecorder? = null
    private var completeListener: OnCompleteListener? = null

    private val INVERSE_ORIENTATIONS = SparseIntArray()
    /**
     * SparseIntArray.get returns 0 for a missing key, so any orientation value outside these four
     * keys yields 0 degrees.
     */
    private val DEFAULT_ORIENTATIONS = SparseIntArray()
    private val FRONT_ORIENTATIONS = SparseIntArray()

    private var sensorManager: SensorManager? = null
    /**
     * Fed by the accelerometer and magnetic listeners; its orientation is read only when a photo
     * is taken and when recording starts.
     */
    private val deviceOrientation = DeviceOrientation()

    interface OnCompleteListener {
        fun onComplete()
    }

    fun setOnCompleteListener(listener: OnCompleteListener) {
        this.completeListener = listener
    }

    init {
        // Fetched once here so cameraOpenPosition and close can register and unregister the same
        // listener.
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

        // keys are EXIF orientation values
        DEFAULT_ORIENTATIONS.append(1, 0)
        DEFAULT_ORIENTATIONS.append(6, 90)
        DEFAULT_ORIENTATIONS.append(3, 180)
        DEFAULT_ORIENTATIONS.append(8, 270)

        INVERSE_ORIENTATIONS.append(Surface.ROTATION_270, 0)
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_180, 90)
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_90, 180)
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_0, 270)

        FRONT_ORIENTATIONS.append(Surface.ROTATION_180, 0)
        FRONT_ORIENTATIONS.append(Surface.ROTATION_270, 90)
        FRONT_ORIENTATIONS.append(Surface.ROTATION_0, 180)
        FRONT_ORIENTATIONS.append(Surface.ROTATION_90, 270)
    }

    /**
     * Assigned as soon as an image arrives, before SaveImageTask writes it, so the file is
     * complete only when callbackSaveImage runs.
     */
    var savedImageFile: File? = null
        private set
    var savedVideoFile: File? = null
        private set

    /**
     * Must run before the camera opens, because startPreview feeds recorder.surface, which is
     * usable only after prepare. The setters follow MediaRecorder's required order: sources,
     * output format, encoders and limits, output file, then prepare, which may throw the declared
     * IOException.
     */
    @Throws(IOException::class)
    fun initRecord() {
        isRecordMode = true
        recorder = MediaRecorder()
        recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder?.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        recorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        recorder?.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        // Limit in milliseconds, so 10 * 1000 caps the clip at 10 seconds.
        recorder?.setMaxDuration(10 * 1000)
        recorder?.setOnInfoListener(MediaRecorder.OnInfoListener { mr, what, extra ->
            LogApp.d("CameraCapture", "setOnInfoListener")
            // Info code 800 ends the session: completeListener is notified first, then close stops
            // and releases the recorder and the camera.
            if (what == 800) {
                completeListener?.onComplete()
                this.close()
            }
        })
        val saveFormat = "help-video-%s.mp4"
        // The yyyyMMddHHmmss pattern gives a stamp with one-second resolution, so two files
        // started in the same second get the same name.
        val timestamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(Date())
        val filename = String.format(saveFormat, timestamp)

        // getExternalFilesDir returns null when shared storage is unavailable; the path below is
        // then built with the text null in place of the folder.
        var file = context.getExternalFilesDir("도와줘")
        if (file != null && !file.exists()) file.mkdir()

        val outFilePath = String.format("%s/%s", file?.absoluteFile, filename)
        savedVideoFile = File(outFilePath)

        // The File overload of setOutputFile exists only from API 26, so older devices get the
        // path string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            recorder?.setOutputFile(savedVideoFile)
        } else {
            recorder?.setOutputFile(outFilePath)
        }
        recorder?.prepare()
    }

    /**
     * Does not open the camera. It only re-registers the orientation listeners and stores the lens
     * facing; opening happens on the next surfaceChanged or initCameraAndPreview.
     */
    fun cameraOpenPosition(position: Int) {
        // 센서 리스너 등록
        sensorManager?.unregisterListener(deviceOrientation.eventListener)
        sensorManager?.registerListener(
            deviceOrientation.eventListener,
            sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_UI
        )
        sensorManager?.registerListener(
            deviceOrientation.eventListener,
            sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
            SensorManager.SENSOR_DELAY_UI
        )
        // Must be set before the surface changes, because initCameraAndPreview opens whatever
        // cameraPosition holds at that moment.
        cameraPosition = position

    }

    fun initSurfaceView(
        view: SurfaceView,
        callbackCamera: ((CameraCapture) -> Unit)? = null
    ) {
        surfaceView = view
        surfaceViewHolder = view.holder

        surfaceViewHolder?.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
            }

            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
                // Every size or format change reopens the camera from scratch, since openCamera
                // first closes any existing session and device.
                initCameraAndPreview(callbackCamera)
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // The session is closed before its device; the handler thread, reader and recorder
                // are left for close.
                if (cameraSession != null) {
                    cameraSession?.close()
                    cameraSession = null
                }
                if (cameraDevice != null) {
                    cameraDevice?.close()
                    cameraDevice = null
                }
            }
        })
    }

    /**
     * Picks the widest usable auto-exposure range capped at 30 fps. For ranges [15,15], [7,30] and
     * [15,30], the fixed [15,15] is skipped, [7,30] is taken first, and [15,30] loses because its
     * width 15 is below 23. Returns null when characteristics are not loaded or nothing qualifies.
     */
    fun getFpsRange(): Range<Int>? {
        val ranges =
            cameraCharacteristics?.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)
        var result: Range<Int>? = null

        if (ranges != null && ranges.isNotEmpty()) {
            for (range in ranges) {
                var lower = range.lower
                var upper = range.upper
                // Values above 1000 are treated as scaled by 1000, so [15000,30000] becomes
                // [15,30] before the checks.
                if (upper > 1000) {
                    Log.w(
                        "CameraCapture",
                        "Device uses FPS range in a 1000 scale. Normalizing."
                    )
                    lower /= 1000
                    upper /= 1000
                }

                // A candidate replaces the current result only if its upper bound and its width
                // are both at least as large, so ties go to the later range.
                if (lower != upper && lower >= 0 && upper <= 30
                    && (result == null || upper >= result.upper &&
                            upper - lower >= result.upper - result.lower)
                ) {
                    result = Range.create(lower, upper)
                }
            }
        } else {
            Log.e(
                "CameraCapture",
                "Failed to get FPS ranges."
            )
        }
        return result
    }

    private var onImageAvailableListener =
        ImageReader.OnImageAvailableListener { reader ->
            saveCameraBitmap(reader)
        }

    private fun saveCameraBitmap(reader: ImageReader) {
        // acquireLatestImage drops any older queued images and returns null when none is ready; in
        // that case nothing is saved.
        val image = reader.acquireLatestImage()
        val buffer: ByteBuffer? = image?.planes?.get(0)?.buffer
        buffer?.let { bb ->
            val bytes = ByteArray(bb.remaining())
            bb.get(bytes)
            // Plane 0 of a JPEG image holds the compressed bytes; they are decoded to a Bitmap
            // here and recompressed at quality 100 by SaveImageTask.
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

            val saveFormat = "help-photo-%s.jpg"
            val timestamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(Date())
            var filename = String.format(saveFormat, timestamp)
            // Front-lens photos get a distinct prefix so both lenses can save within the same
            // second without colliding.
            if (cameraPosition == CameraCharacteristics.LENS_FACING_FRONT) filename =
                String.format("help-photo-front-%s.jpg", timestamp)

            var file = context.getExternalFilesDir("도와줘")
            if (file != null && !file.exists()) file.mkdir()

            val outFilePath = String.format("%s/%s", file?.absoluteFile, filename)
            savedImageFile = File(outFilePath)

            // A new task is created for each photo and carries the callback that takePicture
            // stored.
            SaveImageTask(savedImageFile, callbackSaveImage).execute(bitmap)
        }
        // release the image so the reader can hand out the next one
        image?.close()
    }

    /**
     * Attached only to the still capture in takePicture, so completing that capture is what
     * returns the session to normal preview.
     */
    private var sessionCaptureCallback: CameraCaptureSession.CaptureCallback =
        object : CameraCaptureSession.CaptureCallback() {
            override fun onCaptureProgressed(
                session: CameraCaptureSession,
                request: CaptureRequest,
                partialResult: CaptureResult
            ) {
                cameraSession = session
            }

            override fun onCaptureCompleted(
                session: CameraCaptureSession,
                request: CaptureRequest,
                result: TotalCaptureResult
            ) {
                cameraSession = session
                // After the still frame completes, the preview builder is reset so the repeating
                // preview resumes with autofocus released.
                unlockFocus()
            }
        }

    /**
     * Sets AF_TRIGGER_CANCEL and auto-flash exposure on the preview builder, sends it once to
     * apply the cancel, then makes it the repeating request again; any failure is only printed.
     */
    private fun unlockFocus() {
        try {
            previewBuilder?.set(
                CaptureRequest.CONTROL_AF_TRIGGER,
                CameraMetadata.CONTROL_AF_TRIGGER_CANCEL
            )
            previewBuilder?.set(
                CaptureRequest.CONTROL_AE_MODE,
                CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH
            )

            previewBuilder?.build()?.let {
                cameraSession?.capture(it, null, mHandler)
                cameraSession?.setRepeatingRequest(it, null, mHandler)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns silently until openCamera has created mHandler and onOpened has set cameraDevice;
     * the session it requests is delivered to one of the two state callbacks below.
     */
    fun startPreview() {
        if (mHandler == null || cameraDevice == null) return
        try {
            if (isRecordMode) {
                // In record mode the request targets both the on-screen surface and the recorder's
                // input surface, so every frame is shown and encoded.
                previewBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)

                // preview
                val previewSurface: Surface? = recorder?.surface
                surfaceViewHolder?.surface?.let { previewBuilder?.addTarget(it) }

                // recorder
                if (previewSurface != null) previewBuilder?.addTarget(previewSurface)

                // A session only accepts targets listed at creation, so both surfaces must be
                // listed here.
                cameraDevice?.createCaptureSession(
                    listOf(surfaceViewHolder?.surface, previewSurface),
                    sessionPreviewRecordStateCallback,
                    mHandler
                )
            } else {
                previewBuilder =
                    cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                surfaceViewHolder?.surface?.let {
                    previewBuilder?.addTarget(it)
                }

                // The ImageReader surface joins the session without being a preview target, so
                // takePicture can later send still requests to it without reconfiguring.
                cameraDevice?.createCaptureSession(
                    listOf(surfaceViewHolder?.surface, imageReader?.surface),
                    sessionPreviewStateCallback,
                    mHandler
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var onPreviewAvailableListener =
        ImageReader.OnImageAvailableListener { reader ->
            reader?.acquireNextImage()?.close()
        }

    fun takeVideo() {
        LogApp.d("CameraCapture", "takeVideo")
    }

    /**
     * Stores the callback for the later save, then sends one still request whose only target is
     * the ImageReader, so the result arrives in onImageAvailableListener.
     */
    fun takePicture(callbackSaveImage: (() -> Unit)? = null) {
        LogApp.d("CameraCapture", "takePicture")
        this.callbackSaveImage = callbackSaveImage
        try {
            val captureBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
            imageReader?.surface?.let { captureBuilder?.addTarget(it) }
            try {
                initPreviewCaptureRequest(captureBuilder)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The angle comes from the EXIF-keyed table; a front-lens value of 270 becomes (270 +
            // 180) % 360 = 90.
            deviceRotation =
                DEFAULT_ORIENTATIONS.get(DeviceOrientation.getOrientation(deviceOrientation))
            // The front lens adds 180 to the looked-up angle, kept within 0..359.
            if (cameraPosition == CameraCharacteristics.LENS_FACING_FRONT) deviceRotation = (deviceRotation + 180) % 360
            captureBuilder?.set(CaptureRequest.JPEG_ORIENTATION, deviceRotation)
            val request = captureBuilder?.build()
            // Nothing is sent when no session is configured yet.
            request?.let { cameraSession?.capture(it, sessionCaptureCallback, mHandler) }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    private fun initPreviewCaptureRequest(builder: CaptureRequest.Builder?) {
    }

    /**
     * A null argument keeps the callback from an earlier call rather than clearing it.
     */
    fun initCameraAndPreview(callbackCamera: ((CameraCapture) -> Unit)? = null) {
        LogApp.d("CameraCapture", "initCameraAndPreview")
        if (callbackCamera != null) this.callbackCamera = callbackCamera
        openCamera(cameraPosition)
    }

    /**
     * Tears down any previous session, device and camera thread, starts a fresh thread, loads
     * characteristics for the lens matching position, sizes the still reader, checks permission,
     * then opens asynchronously; the result arrives in deviceStateCallback.
     */
    fun openCamera(position: Int) {

        LogApp.d("CameraCapture", "openCamera")
        cameraSession?.close()
        cameraSession = null
        cameraDevice?.close()
        cameraDevice = null
        // The old thread is asked to finish pending work and a new one is started, so each open
        // runs on its own thread.
        handlerThread?.quitSafely()
        handlerThread = HandlerThread("CAMERA")
        handlerThread?.start()
        mHandler = handlerThread?.looper?.let { Handler(it) }

        mainHandler = Handler(Looper.getMainLooper())

        val cameraManager: CameraManager =
            context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            // region cameraID 얻기, 캠 설정 정보 얻기, 사이즈 얻기
            val cameraId = geCameraId(cameraManager, position)
            LogApp.d("cameraPosition", "$position")
            cameraId?.run {
                cameraCharacteristics = cameraManager.getCameraCharacteristics(this)
            }
            // Falls back to 0 when characteristics are missing.
            sensorOrientation = cameraCharacteristics?.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0

            // 400 x 400 is used only when the characteristics have no stream configuration map.
            var largestWidth = 400
            var largestHeight = 400
            cameraCharacteristics?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                ?.run {
                    // Takes the first JPEG size the map lists and keeps its aspect ratio.
                    val largestSize = getOutputSizes(ImageFormat.JPEG)[0]
                    val currentLargest = max(largestSize.width, largestSize.height)
                    largestWidth = largestSize.width
                    largestHeight = largestSize.height
                    // Sizes whose longer side exceeds 2048 are scaled down: 4032 x 3024 gives
                    // factor 2048 / 4032, about 0.508, and so 2048 x 1536.
                    if (currentLargest > 2048) {
                        val factor = (2048.toFloat()) / currentLargest.toFloat()
                        largestWidth = (largestSize.width * factor).roundToInt()
                        largestHeight = (largestSize.height * factor).roundToInt()
                    }
                }
            LogApp.d("LargestSize", "$largestWidth x $largestHeight")
            // endregion

            if(!isRecordMode) {
                imageReader?.close()
                // Recreated on each open so its size matches the current camera; it holds up to 4
                // images before acquire calls must release some.
                imageReader = ImageReader.newInstance(largestWidth, largestHeight, ImageFormat.JPEG, 4)
                imageReader?.setOnImageAvailableListener(onImageAvailableListener, mainHandler)
            }

            // Checked after the reader exists, so a denied permission still leaves a reader but
            // never opens the device.
            if (ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                Toast.makeText(context, "카메라 권한이 없습니다.", Toast.LENGTH_SHORT).show()
                LogApp.d("Camera", "카메라 권한이 없습니다")
                return
            }
            cameraId?.let { cameraManager.openCamera(it, deviceStateCallback, mHandler) }
        } catch (e: CameraAccessException) {
            Toast.makeText(context, "카메라를 열지 못했습니다.", Toast.LENGTH_SHORT).show()
            LogApp.d("Camera", "카메라를 열지 못했습니다")
        }
    }

    /**
     * Returns the first camera id whose LENS_FACING equals pos, or null when none matches or the
     * camera list cannot be read.
     */
    private fun geCameraId(cameraManager: CameraManager, pos: Int): String? {
        try {
            cameraManager.cameraIdList.forEach { id ->
                LogApp.d("CameraCapture", id)
                // Get camera characteristics
                val cameraCharacteristics = cameraManager.getCameraCharacteristics(id)
                val cOrientation = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING)
                cOrientation?.let {
                    if (it == pos) {
                        return id
                    }
                }
            }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
        return null
    }

    private var deviceStateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(device: CameraDevice) {
            cameraDevice = device
            try {
                // cameraDevice is assigned first because startPreview returns early while it is
                // null.
                startPreview()

                LogApp.d("CameraCapture", "startPreview")
            } catch (e: CameraAccessException) {
                e.printStackTrace()
            }
        }

        // Clears both fields so later startPreview or takePicture calls do nothing instead of
        // using a disconnected device.
        override fun onDisconnected(device: CameraDevice) {
            if (cameraSession != null) {
                cameraSession?.close()
                cameraSession = null
            }
            if (cameraDevice != null) {
                cameraDevice?.close()
                cameraDevice = null
            }
        }

        override fun onError(device: CameraDevice, error: Int) {
            Toast.makeText(context, "카메라를 열지 못했습니다.", Toast.LENGTH_SHORT).show()
            LogApp.d("Camera", "카메라를 열지 못했습니다")
        }
    }

    /**
     * Used for non-record sessions: stores the session, starts the repeating preview, then signals
     * readiness to callbackCamera.
     */
    private var sessionPreviewStateCallback: CameraCaptureSession.StateCallback = object : CameraCaptureSession.StateCallback() {
        override fun onConfigured(session: CameraCaptureSession) {
            cameraSession = session
            try {
                initPreviewCaptureRequest(previewBuilder)
                previewBuilder?.let {
                    cameraSession?.setRepeatingRequest(previewBuilder!!.build(), null, mHandler)
                }
            } catch (e: CameraAccessException) {
                e.printStackTrace()
            }

            if (callbackCamera != null) {
                callbackCamera!!(this@CameraCapture)
            }
        }

        override fun onConfigureFailed(session: CameraCaptureSession) {
            Toast.makeText(context, "카메라 구성 실패", Toast.LENGTH_SHORT).show()
            LogApp.d("Camera", "카메라 구성 실패")
        }
    }

    /**
     * Used for record sessions; it applies continuous autofocus, auto-flash exposure and auto
     * control mode, starts the repeating request, then starts the recorder once.
     */
    private var sessionPreviewRecordStateCallback: CameraCaptureSession.StateCallback =
        object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) {
                cameraSession = session

                try {
                    if (!isRecording) {
                        previewBuilder?.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                        previewBuilder?.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)
                        previewBuilder?.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)
                        previewBuilder?.let {
                            cameraSession?.setRepeatingRequest(previewBuilder!!.build(), null, mHandler)
                        }

                        // setOrientationHint takes effect only if called before start, so the
                        // rotation is fixed for the whole clip.
                        var rotation = DEFAULT_ORIENTATIONS.get(DeviceOrientation.getOrientation(deviceOrientation))
                        deviceRotation = rotation
                        recorder?.setOrientationHint(deviceRotation)
                        recorder?.start()
                        isRecording = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onConfigureFailed(session: CameraCaptureSession) {
                Toast.makeText(context, "카메라 구성 실패", Toast.LENGTH_SHORT).show()
            }
        }

    /**
     * Also called from the recorder's info listener when recording ends. Release order is sensors,
     * recorder, session, device, reader, handlers, then the camera thread.
     */
    fun close() {
        sensorManager?.unregisterListener(deviceOrientation.eventListener)

        try {
            // MediaRecorder.stop throws if recording never started, so it is called only when
            // isRecording is set, and any failure is only printed.
            if (isRecording) {
                recorder?.stop()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        recorder?.release()
        recorder = null

        if (cameraSession != null) {
            cameraSession?.close()
            cameraSession = null
        }
        if (cameraDevice != null) {
            cameraDevice?.close()
            cameraDevice = null
        }
        imageReader?.close()
        imageReader = null

        // 카메라 쓰레드의 핸들러들을 지우고 쓰레드를 종료합니다.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        mainHandler?.removeCallbacksAndMessages(null)
        mainHandler = null

        handlerThread?.quitSafely()
        handlerThread?.quit()
        handlerThread = null
    }

    /**
     * Extends ViewModel only to get viewModelScope, whose coroutines run on the main dispatcher,
     * so the file write and the callback both happen on the main thread.
     */
    private class SaveImageTask(
        var imageFile: File?,
        val callback: (() -> Unit)?
    ) : ViewModel() {
        fun execute(bitmap: Bitmap?) {
            viewModelScope.launch {
                // imageFile must be non-null here; it is always the path built in
                // saveCameraBitmap.
                val out = FileOutputStream(imageFile!!)

                LogApp.d("CameraCapture", imageFile?.absolutePath ?: "")
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
                out.close()

                imageFile?.let {
                    LogApp.d("CameraCapture", "saved image file size : ${it.length()}")
                }

                // Invoked only after the stream is closed, so callers can read savedImageFile at
                // this point.
                callback?.invoke()
            }
        }

        /**
         * Rotates about the bitmap's centre, with filtering, into a new bitmap sized to fit the
         * result, so 90 degrees turns 400 x 300 into 300 x 400. A 0-degree request returns the
         * same instance.
         */
        fun getRotatedBitmap(bitmap: Bitmap, degrees: Int): Bitmap {
            if (degrees == 0) return bitmap
            val m = Matrix()
            m.setRotate(degrees.toFloat(), (bitmap.width / 2).toFloat(), (bitmap.height / 2).toFloat())
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
        }
    }
}
