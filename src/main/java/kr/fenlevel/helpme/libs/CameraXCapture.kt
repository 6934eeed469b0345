/*
 * Binds one ImageCapture use case to a private lifecycle owner and turns each captured frame into
 * a downscaled JPEG file in the app's external files directory. startCamera's main-thread listener
 * must finish before takePhoto can do anything, because takePhoto reads the imageCapture field it
 * sets. Each capture gets its own executor. A background thread then decodes the first plane,
 * rotates it, optionally flips it, shrinks it to an SDK-dependent maximum side and compresses it.
 * stopCamera unbinds everything and clears the shared fields, so a later startCamera builds them
 * again.
 */
package kr.fenlevel.helpme.libs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.Image
import android.net.Uri
import android.os.Build

import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import java.io.File
import java.io.OutputStream
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

import kotlin.math.roundToInt

import kr.fenlevel.helpme.utils.ImageUtils

class CameraXCapture(val context: Context) {
    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null

    private var imageCapture: ImageCapture? = null

    /**
     * Unbinding before dropping the references releases the camera. After this, takePhoto returns
     * early until startCamera binds again.
     */
    fun stopCamera() {
        cameraProvider?.unbindAll()
        cameraProvider = null
        imageCapture = null
        camera = null
    }

    fun startCamera(cameraSelector: CameraSelector, callback: (() -> Unit)? = null) {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)

        // The listener runs on the main executor once the provider future resolves, so the fields
        // are set asynchronously. callback fires after the attempt whether binding succeeded or
        // failed.
        cameraProviderFuture.addListener({
            // Used to bind the lifecycle of cameras to the lifecycle owner
            try {
                cameraProvider = cameraProviderFuture.get()

                imageCapture = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                    .build()
                // Use cases bound earlier are dropped first, so a repeated call, for instance with
                // the other selector, replaces them rather than adding to them.
                cameraProvider?.unbindAll()
                // The owner starts in CREATED and reaches STARTED only through takePhoto. CameraX
                // activates bound use cases once their lifecycle is STARTED.
                camera = cameraProvider?.bindToLifecycle(lifecycleOwner, cameraSelector, imageCapture!!)
            } catch(exc: Exception) {
                LogApp.d("CameraXCapture", "Use case binding failed", exc)
            }

            callback?.invoke()

        }, ContextCompat.getMainExecutor(context))
    }

    fun takePhoto(cameraSelector: CameraSelector, callback: (file: File?) -> Unit) {
        // The state change is launched on the owner's own scope rather than assigned directly
        // here.
        lifecycleOwner.started()

        // With no successful startCamera there is no use case, and the method returns without
        // invoking callback.
        val imageCapture = imageCapture ?: return

        // Create time stamped file name
        val photoFile = generateImageFile(cameraSelector)

        // Setup image capture listener which is triggered after photo has
        // been taken
        val captureExecutor = Executors.newSingleThreadExecutor()
        // Each of the two callbacks shuts down the executor, since it serves only this picture.
        imageCapture.takePicture(
            captureExecutor,
            object : ImageCapture.OnImageCapturedCallback() {
                override fun onError(exc: ImageCaptureException) {
                    captureExecutor.shutdown()
                    LogApp.d("CameraXCapture", "Photo capture failed: ${exc.message}", exc)
                    callback.invoke(null)
                }

                override fun onCaptureSuccess(image: ImageProxy) {
                    captureExecutor.shutdown()
                    // Decoding and compressing run on a new thread, and callback is invoked on
                    // that thread too. Callers needing the main thread must switch themselves.
                    Thread {
                        var outputStream: OutputStream? = null
                        var saved = false
                        try {
                            outputStream = context.contentResolver.openOutputStream(Uri.fromFile(photoFile))
                            // Front-camera frames are marked flip-needed, so the bitmap is flipped
                            // vertically before rotation.
                            val bitmap = this@CameraXCapture.convertImageProxyToBitmap(
                                image, image.imageInfo.rotationDegrees,
                                cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA
                            )
                            // If either is null nothing is written and null is passed to the
                            // callback.
                            if (outputStream != null && bitmap != null) {
                                // saved reflects compress's own result.
                                saved = bitmap.compress(
                                    Bitmap.CompressFormat.JPEG,
                                    100,
                                    outputStream
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            try {
                                outputStream?.close()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // A failed close may leave the file incomplete, so it counts as
                                // unsaved.
                                saved = false
                            }
                            // The ImageProxy is closed on every path so CameraX can deliver
                            // further frames.
                            image.close()
                        }
                        // The file is passed only when both compress and close succeeded;
                        // otherwise callback gets null.
                        callback.invoke(if (saved) photoFile else null)
                    }.start()
                }
            }
        )
    }


    private fun scaleResizeBitmap(realImage: Bitmap, maxImageSize: Float, filter: Boolean): Bitmap {
        // The smaller ratio fits the longer side to maxImageSize. For example, 4000x3000 with 2048
        // gives min(0.512, 0.683) = 0.512, producing 2048x1536. Images below the limit get a ratio
        // above 1 and are enlarged.
        val ratio: Float = ((maxImageSize / realImage.width)).coerceAtMost(maxImageSize / realImage.height)
        val width: Int = (ratio * realImage.width).roundToInt()
        val height: Int = (ratio * realImage.height).roundToInt()
        return Bitmap.createScaledBitmap(realImage, width, height, filter)
    }

    /**
     * Returns null when the proxy wraps no android.media.Image.
     */
    fun convertImageProxyToBitmap(image: ImageProxy, rotationDegree: Int, flipNeeded: Boolean): Bitmap? {
        return image.image?.let {
            convertImageToBitmap(it, rotationDegree, flipNeeded)
        }
    }

    private fun convertImageToBitmap(image: Image, rotationDegree: Int, flipNeeded: Boolean): Bitmap {
        val planes: Array<Image.Plane> = image.planes
        // Only the first plane is read. ImageCapture's JPEG frames keep the whole compressed
        // picture there, which is what BitmapFactory decodes.
        val buffer: ByteBuffer = planes[0].buffer
        buffer.rewind()
        // capacity rather than remaining sizes the copy, and the rewind above makes the bulk get
        // start at position zero.
        val imageSize: Int = buffer.capacity()
        val imageBytes: ByteArray = ByteArray(imageSize)
        buffer[imageBytes]

        val options: BitmapFactory.Options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        // This first decode only fills the bounds in options. calculateInSampleSize uses those
        // bounds to pick a subsample toward 2048x2048 for the real decode.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(imageBytes, 0, imageSize, options)
        options.inSampleSize = ImageUtils.calculateInSampleSize(options, 2048, 2048)

        options.inJustDecodeBounds = false
        val original = BitmapFactory.decodeByteArray(imageBytes, 0, imageSize, options)

        LogApp.d("CamearXCapture", "bitmap size : ${original.width}x${original.height}")

        val matrix = Matrix()
        matrix.postRotate(rotationDegree * 1.0f)
        if( flipNeeded ) {
            matrix.preScale(1f, -1f)
        }

        // The crop uses the smaller of the frame size and the decoded size, because subsampling
        // shrinks the bitmap. For example, a 4000x3000 frame at inSampleSize 2 decodes to
        // 2000x1500 and is taken whole. Filtering is enabled only when flipping.
        val bitmap = Bitmap.createBitmap(original, 0, 0, image.width.coerceAtMost(original.width), image.height.coerceAtMost(original.height), matrix, flipNeeded)

        // The maximum side drops on older SDK levels: 2048 from O, 1024 from N, otherwise 512.
        val maxSize = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            2048f
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            1024f
        } else {
            512f
        }

        return scaleResizeBitmap(bitmap, maxSize, false)
    }

    /**
     * A standalone owner keeps the binding independent of any Activity. It starts at CREATED, is
     * raised to STARTED on the first capture, and nothing in this class lowers it again.
     */
    private val lifecycleOwner = object : LifecycleOwner {
        private val lifecycleRegistry = LifecycleRegistry(this)

        init {
            // The initial state is applied through a launched coroutine, not synchronously during
            // construction.
            lifecycleScope.launch {
                lifecycleRegistry.currentState = Lifecycle.State.CREATED
            }
        }

        fun started() {
            lifecycleScope.launch {
                lifecycleRegistry.currentState = Lifecycle.State.STARTED
            }
        }

        override val lifecycle: Lifecycle
            get() = lifecycleRegistry
    }

    private fun generateImageFile(selector: CameraSelector): File {
        // The timestamp has second resolution, so names are unique only to the second for each
        // camera.
        val timeStamp: String = SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(Date())

        var imageFileName = String.format("help-photo-%s.jpg", timeStamp)
        if (selector == CameraSelector.DEFAULT_FRONT_CAMERA) {
            imageFileName = String.format("help-photo-front-%s.jpg", timeStamp)
        }

        // mkdir below creates only the last path segment and runs only when the directory is
        // non-null and missing.
        var storageDir = context.getExternalFilesDir("도와줘")

        if (storageDir?.exists() != true && storageDir != null) {
            storageDir.mkdir()
        }
        val filename = String.format("%s/%s", storageDir?.absoluteFile, imageFileName)

        return File(filename)
    }
}
