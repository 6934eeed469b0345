/*
 * Takes one still photo with CameraX and returns where it was saved. capture gets the camera
 * provider once, binds a new ImageCapture use case to the caller's lifecycle, waits until the
 * camera reports OPEN or an error, then writes a JPEG into the app's external files folder and
 * wraps the saved URI in a Result. The provider, bound camera and state observer live in fields so
 * close can later remove the observer and unbind. Binding, observing and unbinding all run on the
 * main dispatcher.
 */
package kr.fenlevel.helpme.core.help

import android.content.Context
import android.net.Uri
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.ImageCapture
import androidx.camera.core.takePicture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.await
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.suspendCancellableCoroutine

class CameraManager(private val context: Context) {

    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    /**
     * Holds the observer registered by openCamera, so close and cancellation remove that same
     * instance.
     */
    private var cameraObserver: Observer<CameraState>? = null

    suspend fun close() {
        withContext(Dispatchers.Main) {
            // Nothing is unbound unless a camera was bound; camera is still cleared either way.
            camera?.let {
                it.cameraInfo.cameraState.removeObserver(cameraObserver!!)
                cameraProvider?.unbindAll()
            }
            camera = null
        }
    }

    /**
     * 카메라를 열고 사진을 캡처한 뒤 저장된 URI를 반환합니다.
     */
    suspend fun capture(
        cameraSelector: CameraSelector,
        lifecycleOwner: LifecycleOwner
    ): Result<Uri?> = runCatching {
        // 1) 카메라 준비
        val imageCapture = prepareCamera(cameraSelector, lifecycleOwner)

        // 2) 파일 경로 생성
        val photoFile = createImageFile()
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

        // 3) 촬영
        val uri = withTimeout(6_000) {
            imageCapture.takePicture(outputOptions).savedUri
        }

        uri
    }

    suspend fun getCameraProvider(): ProcessCameraProvider {
        return ProcessCameraProvider.getInstance(context).await()
    }

    suspend fun prepareCamera(
        cameraSelector: CameraSelector,
        lifecycleOwner: LifecycleOwner
    ): ImageCapture {

        // The provider is fetched once and reused by later captures.
        if (cameraProvider == null) cameraProvider = getCameraProvider()

        val imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .build()

        openCamera(lifecycleOwner, cameraSelector, imageCapture)
        return imageCapture
    }

    private suspend fun openCamera(
        lifecycleOwner: LifecycleOwner,
        cameraSelector: CameraSelector,
        imageCapture: ImageCapture
    ) {
        withContext(Dispatchers.Main) {
            // Unbinding first leaves only this ImageCapture bound, replacing any use case from an
            // earlier capture.
            cameraProvider?.unbindAll()

            val cam = cameraProvider?.bindToLifecycle(
                lifecycleOwner,
                cameraSelector,
                imageCapture
            ) ?: throw IllegalStateException("CameraProvider 초기화 실패")

            camera = cam

            // Waits up to 5 seconds for the camera to open; on timeout the continuation is
            // cancelled, so invokeOnCancellation removes the observer and unbinds.
            withTimeout(5_000) {
                suspendCancellableCoroutine<Unit> { cont ->
                    val state = camera!!.cameraInfo.cameraState

                    val observer = object : Observer<CameraState> {
                        override fun onChanged(camState: CameraState) {
                            // Errors are checked before OPEN, so a state carrying an error fails
                            // the wait rather than resuming it.
                            if (camState.error != null) {
                                state.removeObserver(cameraObserver!!)
                                cont.resumeWithException(camState.error!!.cause ?: IllegalArgumentException("Camera error"))
                                return
                            }
                            if (camState.type == CameraState.Type.OPEN) {
                                state.removeObserver(cameraObserver!!)
                                cont.resume(Unit)
                            }
                        }
                    }
                    cameraObserver = observer
                    // Observing with lifecycleOwner ties the observer to that lifecycle as well as
                    // to the explicit removals.
                    state.observe(lifecycleOwner, cameraObserver!!)

                    cont.invokeOnCancellation {
                        state.removeObserver(cameraObserver!!)
                        cameraProvider?.unbindAll()
                    }
                }
            }
        }
    }

    /**
     * 이미지 파일을 생성하고 경로를 반환하는 함수입니다.
     */
    private fun createImageFile(): File {
        val imageFileName = "help-photo-${System.currentTimeMillis()}.jpg"
        val storageDir = context.getExternalFilesDir("도와줘")
        // mkdir creates only the last folder, which is enough inside the app's own files
        // directory.
        if (storageDir != null && !storageDir.exists()) {
            storageDir.mkdir()
        }
        return File("${storageDir?.absoluteFile}/$imageFileName")
    }

    companion object {
          private const val TAG = "CameraManager"
    }
}
